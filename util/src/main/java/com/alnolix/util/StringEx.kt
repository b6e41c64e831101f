@file:JvmName("StringEx")

package com.alnolix.util

/**
 * Check that the current string is composed of only hex characters.
 */
fun String.isHexString(): Boolean = (this as CharSequence).isHexString()

/**
 * Convert this [String] to a byte array.
 * A returned null value means that the string is not a valid hex representation.
 *
 * @param padding (default false) Add padding bytes to the byte array depending [paddingByte] and [paddedLength].
 * @param paddedLength (default -1) The (optional) expected length of the padded byte array. Set to -1 (the default
 * value) means that the length parameter is ignored.
 * @param paddingByte (default 0) The byte value used for the padding bytes.
 */
@JvmOverloads
fun String.toHexBytesOrNull(padding: Boolean = false, paddedLength: Int = -1, paddingByte: Byte = 0): ByteArray? =
        (this as CharSequence).toHexBytesOrNull(padding, paddedLength, paddingByte)

/**
 * Convert this [String] to a byte array.
 * An [IllegalArgumentException] is thrown when the string is not a valid hex representation.
 *
 * @see [toHexBytesOrNull] for more details.
 */
@JvmOverloads
@Throws(IllegalArgumentException::class)
fun String.toHexBytes(padding: Boolean = false, paddedLength: Int = -1, paddingByte: Byte = 0): ByteArray =
        (this as CharSequence).toHexBytes(padding, paddedLength, paddingByte)


/**
 * This method differs from [isInteger] in that it accepts larger numbers.
 */
fun String.isNumber(): Boolean = (this as CharSequence).isNumber()

/**
 * Returns true if this string is an integer (fits in the positive part of Int)
 */
fun String.isInteger(): Boolean {
    // When toLongOrNull returns null, for example on a digit string beyond Long's range, the
    // fallback Long.MAX_VALUE fails the bound, so the result is false. A value just above the
    // limit, such as "2147483648", is also rejected, while "2147483647" passes the bound.
    return this.isNumber() && (this.toLongOrNull() ?: Long.MAX_VALUE) <= Int.MAX_VALUE
}

/**
 * Return a copy of the current string with obfuscated characters.
 */
@JvmOverloads
fun String.mask(skipAtStart: Int = 0, skipAtEnd: Int = 0, maskChar: Char = '*'): String =
        (this as CharSequence).mask(skipAtStart, skipAtEnd, maskChar).toString()
