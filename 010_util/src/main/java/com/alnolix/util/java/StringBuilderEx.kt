@file:JvmName("StringBuilderEx")

package com.alnolix.util.java

/**
 * Clears the content of the StringBuilder
 */
fun StringBuilder.clear() {
    for (i in 0 until length) {
        setCharAt(i, Char(0))
    }
    setLength(0)
}
