@file:JvmName("StringBuilderEx")

package com.alnolix.util.java

/**
 * Clears the content of the StringBuilder
 */
fun StringBuilder.clear() {
    val size = length
    for (i in 0 until size) {
        setCharAt(i, Char(0))
    }
    setLength(0)
}
