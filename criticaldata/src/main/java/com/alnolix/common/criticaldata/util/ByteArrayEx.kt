@file:JvmName("ByteArrayEx")

package com.alnolix.common.criticaldata.util

import com.alnolix.common.criticaldata.string.ClearableString

/**
 * Extension function on [ByteArray].
 *
 * @return a hexadecimal [ClearableString] representation of the given byte array.
 * The intermediate builder is cleared afterwards.
 */
fun ByteArray.toHexCharSequence(): ClearableString = with(StringBuilder()) {
    // Each byte gives two uppercase hex chars, and a negative Byte prints unsigned: 0xAB gives
    // "AB", not "-55". An empty array gives an empty result.
    this@toHexCharSequence.forEach { byte -> append(String.format("%02X", byte)) }
    // The builder is emptied only after ClearableString has been built from it.
    ClearableString(this).also { clear() }
}
