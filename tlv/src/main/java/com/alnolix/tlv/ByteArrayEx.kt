package com.alnolix.tlv

/**
 * Returns a hexadecimal String from a Byte Array
 */
fun ByteArray.toHexString(): String = fold(StringBuilder()) { sb, b -> sb.append("%02X".format(b)) }.toString()

/**
 * An empty receiver or an empty prefix never matches, so both return false.
 */
fun ByteArray.startsWith(other: ByteArray): Boolean {
    if (isEmpty() || other.isEmpty() || other.size > this.size) return false
    for((index, b) in other.withIndex()) {
        if (this[index] != b) return false
    }
    return true
}
