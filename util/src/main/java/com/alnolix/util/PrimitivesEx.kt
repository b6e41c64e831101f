@file:JvmName("PrimitivesEx")

package com.alnolix.util

/**
 * Value used to bit and a byte to avoid signing issues.
 */
private const val MASK_BYTE = 0xFF
/**
 * Long twin of MASK_BYTE, since Long.and only takes a Long operand.
 */
private const val MASK_BYTE_L = 0xFF.toLong()

/**
 * Value used to bit and an unsigned short to avoid signing issues.
 */
private const val MASK_SHORT = 0xFFFF
/**
 * Long twin of MASK_SHORT for the same reason.
 */
private const val MASK_SHORT_L = 0xFFFF.toLong()

/**
 * Offsets used to rightshift an integer.
 */
private const val BIT_SHIFT_LENGTH_8 = 8
private const val BIT_SHIFT_LENGTH_16 = 16
private const val BIT_SHIFT_LENGTH_24 = 24
private const val BIT_SHIFT_LENGTH_32 = 32
private const val BIT_SHIFT_LENGTH_40 = 40
private const val BIT_SHIFT_LENGTH_48 = 48
private const val BIT_SHIFT_LENGTH_56 = 56

/**
 * Default lengths of types in byte.
 */
private const val LONG_SIZE_BYTES = 8
private const val INT_SIZE_BYTES = 4
private const val SHORT_SIZE_BYTES = 2

/**
 * Get an unsigned integer value from the byte i.e. forces the byte to positive even if the
 * Byte class has a signed value.
 */
fun Byte.toIntUnsigned(): Int = toInt() and MASK_BYTE

/**
 * Get an unsigned long value from the byte i.e. forces the byte to positive even if the
 * Byte class has a signed value.
 */
fun Byte.toLongUnsigned(): Long = toLong() and MASK_BYTE_L

/**
 * Get an unsigned short value from the short i.e. forces the short to positive even if the
 * Short class has a signed value.
 */
fun Short.toIntUnsigned(): Int = toInt() and MASK_SHORT

/**
 * Get an unsigned long value from the short i.e. forces the short to positive even if the
 * Short class has a signed value.
 */
fun Short.toLongUnsigned(): Long = toLong() and MASK_SHORT_L

/**
 * Convert a boolean value to an integer value. The true value is 1 and false is 0.
 */
fun Boolean.toInt(): Int = if (this) 1 else 0

/**
 * Convert an integer to a boolean value. 0 is false, all other values are true.
 */
fun Int.toBoolean(): Boolean = this != 0

/**
 * Repeat this [Char] [times]-times in a new [CharSequence].
 */
operator fun Char.times(times: Int): CharSequence = when {
    // Zero or negative counts give an empty sequence; CharArray would throw on a negative size.
    times <= 0 -> ""
    else -> {
        val chars = CharArray(times)
        chars.fill(this)
        String(chars)
    }
}

/**
 * Converts a long to it's byte array representation (size eight bytes).
 */
fun Long.toByteArray(): ByteArray {
    val buffer = ByteArray(LONG_SIZE_BYTES)
    // Big-endian, most significant byte first. Example: 0x0102030405060708 gives 01 02 03 04 05 06
    // 07 08.
    buffer[0] = (this ushr BIT_SHIFT_LENGTH_56 and MASK_BYTE_L).toByte()
    buffer[1] = (this ushr BIT_SHIFT_LENGTH_48 and MASK_BYTE_L).toByte()
    buffer[2] = (this ushr BIT_SHIFT_LENGTH_40 and MASK_BYTE_L).toByte()
    buffer[3] = (this ushr BIT_SHIFT_LENGTH_32 and MASK_BYTE_L).toByte()
    buffer[4] = (this ushr BIT_SHIFT_LENGTH_24 and MASK_BYTE_L).toByte()
    buffer[5] = (this ushr BIT_SHIFT_LENGTH_16 and MASK_BYTE_L).toByte()
    buffer[6] = (this ushr BIT_SHIFT_LENGTH_8 and MASK_BYTE_L).toByte()
    buffer[7] = (this and MASK_BYTE_L).toByte()

    return buffer
}

/**
 * Converts a we integer to it's byte array representation (size four bytes).
 */
fun Int.toByteArray(): ByteArray {
    val buffer = ByteArray(INT_SIZE_BYTES)

    // Big-endian like the Long version. Example: 0x01020304 gives 01 02 03 04, and -1 gives FF FF
    // FF FF.
    buffer[0] = (this ushr BIT_SHIFT_LENGTH_24 and MASK_BYTE).toByte()
    buffer[1] = (this ushr BIT_SHIFT_LENGTH_16 and MASK_BYTE).toByte()
    buffer[2] = (this ushr BIT_SHIFT_LENGTH_8 and MASK_BYTE).toByte()
    buffer[3] = (this and MASK_BYTE).toByte()

    return buffer
}

/**
 * Converts a we short to it's byte array representation (size two bytes).
 */
fun Short.toByteArray(): ByteArray {
    // Works on the unsigned value, high byte first. Example: -1 becomes 0xFFFF and encodes as FF
    // FF.
    val asInt = toInt() and MASK_SHORT
    val buffer = ByteArray(SHORT_SIZE_BYTES)

    buffer[0] = (asInt ushr BIT_SHIFT_LENGTH_8 and MASK_BYTE).toByte()
    buffer[1] = (asInt and MASK_BYTE).toByte()

    return buffer
}

/**
 * Create a new string containing the hex representation of this byte. A padded '0' is added if the
 * value is lower than 0x10.
 *
 * Example:
 * 0x3 -> "03"
 * 0xC -> "0C"
 *
 * @return a [String] containing the hex value.
 */
fun Byte.toHexString(): String = "%02X".format(this)
