@file:JvmName("StringBuilderEx")

package com.alnolix.util.java

import com.alnolix.util.ZERO_CHAR

/**
 * Clears the content of the StringBuilder
 */
fun StringBuilder.clear() {
    // Overwrites every char first, since setLength(0) alone leaves the old characters in the
    // backing array.
    for (i in 0 until length) {
        setCharAt(i, ZERO_CHAR)
    }
    setLength(0)
}
