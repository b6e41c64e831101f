package com.alnolix.tlv

import com.alnolix.tlv.exception.InvalidTagNameException
import java.io.Serializable

/**
 * Represents the label of a tag
 * @param name The byte array representing the label
 */
class TagName @JvmOverloads @Throws(InvalidTagNameException::class) constructor(
    val name: ByteArray,
    /* If true, the name will be validated to ensure it is conform to TLV specification, */
    private val validateName: Boolean = true,
    /* Whether or not this is a constructed tag */
    private val _isConstructed: Boolean? = null,
) : Serializable {

    /**
     * isConstructed(label) throws NoSuchElementException on an empty array. 0x6F has bit 6 set and
     * is constructed; 0x5A is primitive. An explicit isConstructed argument overrides the bit.
     */
    companion object {
        @JvmStatic
        @JvmOverloads
        @Throws(InvalidTagNameException::class)
        fun from(label: String, validateName: Boolean = true, isConstructed: Boolean? = null): TagName =
            TagName(label.toHexBytes(), validateName, isConstructed)

        @JvmStatic
        @JvmOverloads
        fun fromOrNull(label: String, validateName: Boolean = true, isConstructed: Boolean? = null): TagName? = try {
            // A name failing validation prints a stack trace and gives null; a non-hex label fails
            // in toHexBytes and gives null without output.
            from(label, validateName, isConstructed)
        } catch (e: InvalidTagNameException) {
            e.printStackTrace()
            null
        } catch (e: IllegalArgumentException) {
            null
        }

        /* Checks the bit 6 of the first byte to see if it's a constructed tag,
         * the bitmask for bit 6 is 0x20
         */
        @JvmStatic
        fun isConstructed(label: ByteArray): Boolean = (label.first().toInt() and 0x20) == 0x20
    }

    /* This property tell us if it's a constructed Tag
    * If no value is assigned to it, it's derived from bit 6 of the first byte of the name
    */
    val isConstructed: Boolean
        get() = _isConstructed ?: isConstructed(name)

    /**
     * Even with validation off, an empty name throws here.
     */
    init {
        validateName(name)
    }

    /* Returns the length of this name */
    val size: Int
        get() = name.size

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other is TagName) return name.contentEquals(other.name)

        return false
    }

    /**
     * Built from the hex text of the bytes, so names equal by content hash alike.
     */
    override fun hashCode(): Int = toHexString().hashCode()

    override fun toString(): String = "Tag 0x${toHexString()} (${if (isConstructed) "Constructed" else "Primitive"})"

    fun toHexString(): String = name.toHexString()

    @Throws(InvalidTagNameException::class)
    private fun validateName(name: ByteArray) {

        if (name.isEmpty()) {
            throw InvalidTagNameException("Tag name can't be empty")
        }

        if (!validateName) {
            return
        }

        // A single byte with all five low bits set, e.g. 0x1F or 0x9F, announces more bytes and is
        // rejected. For two bytes, 9F 02 passes, while 9F 82 fails because bit 8 of the last byte
        // is set.
        if (name.size == 1) {
            if (name[0].toInt() and 0x1F == 0x1F) {
                throw InvalidTagNameException(
                    String.format(
                        "Tag name [%s]. If bits 6 to 1 are set the tag name can't be 1 byte long",
                        name.toHexString()
                    )
                )
            }
        } else {
            /* In multibyte tag names, bit 8 of the last byte must be 0 */
            if (name.last().toInt() and 0x80 != 0) {
                throw InvalidTagNameException(
                    String.format(
                        "Tag name [%s]. In multibyte tag bit 8 of the last byte must be 0. Current value: 0x%02X",
                        name.toHexString(),
                        name.last()
                    )
                )
            }
            /* When tag names are three bytes or more long,
             * bit 8 of all bytes but the first and last have to be 1 */
            if (name.size > 2
                && name.filterIndexed { index, _ -> index != 0 && index != name.lastIndex }
                    .any { it.toInt() and 0x80 != 0x80 }
            ) {
                // E.g. 9F 81 02 passes, 9F 01 02 fails.
                throw InvalidTagNameException(
                    String.format(
                        "Tag name [%s]. In multibyte tag bit 8 for all internal bytes must be 1.",
                        name.toHexString()
                    )
                )
            }
        }
    }
}
