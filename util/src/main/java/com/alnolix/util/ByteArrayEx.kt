/*
 * Byte array helpers for hex and printable dumps, prefix tests, splitting on a delimiter into
 * caller-built tokens, and zeroing in place.
 */
package com.alnolix.util

import java.util.LinkedList

fun ByteArray.toHexString() = fold(StringBuilder()) { s, b ->
    s.append(b.toHexString())
}.toString()

fun ByteArray.startsWith(other: ByteArray) = when {
    // An empty array on either side gives false, so an empty prefix never matches.
    isEmpty() || other.isEmpty() || other.size > size -> false
    else -> {
        other.indices.all { this[it] == other[it] }
    }
}

/**
 * Bytes before offset are skipped; each delimiter hands the buffer to copyFunc and resets it, and
 * a null result drops that token, so "a,,b" split on ',' passes an empty buffer for the middle
 * token.
 */
@JvmOverloads
fun<T> ByteArray.splitBy(delim: Byte, offset: Int = 0, copyFunc: ByteArrayOutputStreamEx.() -> T?): List<T> {
    val tokensList = LinkedList<T>()
    val outputBuffer = ByteArrayOutputStreamEx()
    forEachIndexed { index, b ->
        if (index >= offset) {
            if (b == delim) {
                outputBuffer.copyFunc()?.let { tokensList.add(it) }
                outputBuffer.reset()
            } else {
                outputBuffer.write(b.toInt())
            }
        }
    }
    // A last token with no closing delimiter is flushed here, while an empty tail adds nothing.
    if (outputBuffer.size() != 0) {
        outputBuffer.copyFunc()?.let { tokensList.add(it) }
    }
    return tokensList
}

internal val INVISIBLE_CHARS_REGEX = Regex("\\p{C}")
private const val TCP_DUMP_WINDOW_SIZE = 21
/**
 * Rows of 21 bytes: hex padded to 42 columns so the text column lines up on a short last row, then
 * the bytes as ISO-8859-1 with control characters shown as dots.
 */
fun ByteArray.tcpDump() = asSequence()
    .windowed(TCP_DUMP_WINDOW_SIZE, TCP_DUMP_WINDOW_SIZE, true)
    .map(List<Byte>::toByteArray)
    .joinToString(separator = "\n") {
        StringBuilder().apply {
            append(it.toHexString().padEnd(TCP_DUMP_WINDOW_SIZE * 2))
            append(' ')
            append(' ')
            append(String(it, Charsets.ISO_8859_1).replace(INVISIBLE_CHARS_REGEX, "."))
        }.toString()
    }
fun ByteArray.tcpString() = String(this, Charsets.ISO_8859_1).replace(INVISIBLE_CHARS_REGEX, ".")

fun ByteArray.clear() {
    forEachIndexed { index, _ ->
        this[index] = 0
    }
}
