/*
 * Overwrites every char of an array with the NUL char, in place.
 */
package com.alnolix.util

const val ZERO_CHAR = '\u0000'
fun CharArray.clear() {
    forEachIndexed { index, _ ->
        this[index] = ZERO_CHAR
    }
}
