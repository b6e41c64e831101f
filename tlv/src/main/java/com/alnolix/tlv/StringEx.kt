package com.alnolix.tlv

/**
 * Matches any run of hex digits, including none; even length is checked separately.
 */
private val REGEX_HEX_STRING = Regex("[0-9a-fA-F]*")

/**
 *  Returns `true` if a String is a valid hexadecimal String, and `false` otherwise.
 *
 *  A String is a valid hexadecimal String if:<br/>
 *  _ it's an even length String<br/>
 *  _ it contains only character 0 to 9 and a to f (or A to F)
 */
public val String.isHexString: Boolean
    get() = length % 2 == 0 && REGEX_HEX_STRING.matches(this)

/**
 * Returns a ByteArray from a hexadecimal String or `null` if the String is not hexadecimal.
 *
 * The array can be padded on the left.
 *
 * @param padding set to `true` to pad the ByteArray
 * @param paddedLength the length of the array to have after padding
 * @param paddingByte the Byte padding character : `0x00` by default
 *
 * @return hexadecimal ByteArray or `null`
 */
public fun String.toHexBytesOrNull(padding: Boolean = false, paddedLength: Int = -1, paddingByte: Byte = 0x00): ByteArray? {
    if (!isHexString) return null
    else {
        // Padding needs a non-negative paddedLength; with padding off, paddedLength is ignored.
        if (padding && paddedLength < 0) throw IllegalArgumentException("Padded length can't be negative. Value: `$paddedLength`")
        val dataLength = length / 2
        // "ABCD" with paddedLength 4 gives two pad bytes, then AB CD. A paddedLength shorter than
        // the data adds no padding and cuts the array, keeping the leftmost bytes: "ABCD" with 1
        // gives AB.
        val paddingSize = if (padding && paddedLength >= dataLength) paddedLength - dataLength else 0
        val array = ByteArray(if (padding) paddedLength else dataLength)
        if (paddingSize > 0) array.fill(paddingByte, fromIndex = 0, toIndex = paddingSize)

        // data is written after the padding bytes
        val indexOffset = paddingSize * 2
        // The bound stops at the array's capacity, so truncated output never writes past its end.
        for (ind in 0 until Math.min(this.length, 2 * array.size) step 2) {
            val high = this[ind].toHex()
            val low = this[ind + 1].toHex()
            if (low == -1 || high == -1) return null
            // Two digits form one byte, e.g. 'F','F' gives 255, stored as -1.
            array[(ind + indexOffset) / 2] = (high * 16 + low).toByte()
        }

        return array
    }
}

/**
 * Returns a ByteArray from a hexadecimal String.
 *
 * The array can be padded on the left.
 *
 * @param padding set to `true` to pad the ByteArray
 * @param paddedLength the length of the array to have after padding
 * @param paddingByte the Byte padding character : `0x00` by default
 *
 * @return hexadecimal ByteArray if this String is a valid  hexadecimal String
 *
 * @throws IllegalArgumentException if this String isn't a hexadecimal String.
 */
public fun String.toHexBytes(padding: Boolean = false, paddedLength: Int = -1, paddingByte: Byte = 0x00): ByteArray =
        toHexBytesOrNull(padding, paddedLength, paddingByte) ?: throw IllegalArgumentException("String `$this` isn't a valid Hex string")

private fun Char.toHex(): Int {
    return when (this) {
        in '0'..'9' -> this - '0'
        in 'A'..'F' -> this - 'A' + 10
        in 'a'..'f' -> this - 'a' + 10
        else -> -1
    }
}
