/*
 * Character sequence helpers for hex checks, hex-to-bytes parsing with optional front padding,
 * digit checks and masking of a middle span.
 */
package com.alnolix.util

/**
 * The star also matches nothing, so an empty sequence counts as hex.
 */
private val REGEX_HEX_STRING = Regex("[0-9a-fA-F]*")
fun CharSequence.isHexString() = matches(REGEX_HEX_STRING)

fun CharSequence.toCharArray() = CharArray(length) {
    this[it]
}

@JvmOverloads
fun CharSequence.toHexBytesOrNull(padding: Boolean = false, paddedLength: Int = -1, paddingByte: Byte = 0): ByteArray? {
        return when (isHexString()) {
            true -> {
                if (padding && paddedLength < 0) throw IllegalArgumentException("Padded size can't be negative. Value: `$paddedLength`")
                val halfBytePadding = length % 2 != 0
                // An odd length gets a leading '0', so "abc" becomes "0abc" and yields 2 bytes.
                val hex = if (halfBytePadding) padStart(length + 1, '0') else this
                val dataLength = hex.length / 2
                // Padding fills the front: paddedLength 4 with 2 data bytes puts paddingByte in
                // bytes 0 and 1 and the data in 2 and 3; a paddedLength below dataLength adds no
                // padding and the loop keeps only the leading bytes.
                val paddingSize = if (padding && paddedLength >= dataLength) paddedLength - dataLength else 0
                val array = ByteArray(if (padding) paddedLength else dataLength)
                if (paddingSize > 0) array.fill(paddingByte, 0, paddingSize)
                val indexOffset = paddingSize * 2
                // Stops at array.size * 2 chars so a shorter padded array is not overrun.
                for (ind in 0 until Math.min(hex.length, array.size * 2) step 2) {
                    val high = hex[ind].hexToBin()
                    val low = hex[ind + 1].hexToBin()
                    when {
                        low == -1 || high == -1 -> return null
                        else -> {
                            // indexOffset counts chars, so halving the sum lands on the byte after
                            // the padding.
                            array[(ind + indexOffset) / 2] = ((high * 16) + low).toByte()
                        }
                    }
                }
                array
            }
            else -> null
        }
}

@JvmOverloads
fun CharSequence.toHexBytes(padding: Boolean = false, paddedLength: Int = -1, paddingByte: Byte = 0) =
        toHexBytesOrNull(padding, paddedLength, paddingByte)
                ?: throw IllegalArgumentException("String `$this` isn't a valid Hex string")

/**
 * Char.isDigit accepts any Unicode digit, not only 0 to 9; an empty sequence gives false.
 */
fun CharSequence.isNumber() = isNotEmpty() && all(Char::isDigit)

@JvmOverloads
fun CharSequence.mask(skipAtStart: Int = 0, skipAtEnd: Int = 0, maskChar: Char = '*'): CharSequence {
    if (skipAtStart < 0 || skipAtEnd < 0) throw IllegalArgumentException("Skipping lengths cannot be negative")
    return when {
        // When the kept ends overlap, the text comes back unmasked, e.g. "1234" with 3 and 2.
        isEmpty() || skipAtStart + skipAtEnd > this.length -> this
        else -> {
            StringBuilder(this.length)
                    .append(this.slice(0 until skipAtStart))
                    .append(maskChar * (this.length - skipAtStart - skipAtEnd))
                    .append(this.slice(this.length - skipAtEnd .. this.lastIndex))
        }
    }
}

private val DIGITS = ('0'..'9')
private const val DIGIT_ZERO = '0'
private val CAPITAL_LETTERS = ('A'..'F')
private const val LETTER_A_CAPITAL = 'A'
private val LOW_CASE_LETTERS = ('a'..'f')
private const val LETTER_A_LOW_CASE = 'a'
/**
 * Gives the nibble value 0 to 15, or -1 for a char outside the hex ranges.
 */
private fun Char.hexToBin() = when {
    this in DIGITS -> this - DIGIT_ZERO
    this in CAPITAL_LETTERS -> this - LETTER_A_CAPITAL + 10
    this in LOW_CASE_LETTERS -> this - LETTER_A_LOW_CASE + 10
    else -> -1
}
