package com.alnolix.tlv

import java.io.Serializable
import java.nio.ByteBuffer

class PrimitiveTag @JvmOverloads constructor(
    name: TagName,
    content: ByteArray? = null,
    /** optional maximum length of the value (length of [content] field) of this tag */
    val maxLength: Int? = null,
    /**
     * if set to `true`, the content length has to be `maxLength` bytes long.
     */
    val fixedLength: Boolean = false
) : Tag(name), Serializable {

    var content = content
        set(value) {
            field = value.checkLength()
        }

    /**
     * Assigning through the property runs the setter, so constructor content gets the same length
     * checks.
     */
    init {
        this.content = content
    }

    /** Returns the value length (length of [content] field) of this tag that return 0 if  [content] is null */
    override val length
        get() = content?.size ?: 0

    override val size: Int
        get() = name.size + TlvUtil.tagLengthSize(length) + length

    override fun toByteArray(): ByteArray {
        // The buffer is exactly size bytes: name, length field, then content. Null content writes
        // no value bytes.
        return ByteBuffer.allocate(size).apply {
            put(name.name)
            put(TlvUtil.tagLength(length))
            content?.let { put(it) }
        }.array()
    }

    override fun toString(): String {
        return super.toString() + " [$length]: ${content?.toHexString()}"
    }

    private fun ByteArray?.checkLength(): ByteArray? {
        if (maxLength != null && this != null) {
            // This is checked first, so a fixed tag with the wrong content length reports the
            // fixed-length message.
            if (fixedLength && maxLength != this.size) {
                throw IllegalArgumentException("Tag has fixed length $maxLength. Content length is ${this.size}")
            }
            if (maxLength < this.size) {
                throw IllegalArgumentException("Content length (${this.size}) is greater than tag max length ($maxLength)")
            }
            return this
        } else {
            // Null content passes unless the tag has a fixed length, in which case it throws.
            if (maxLength != null && fixedLength && this == null) {
                throw IllegalArgumentException("Tag has fixed length $maxLength but content is empty")
            }
            return this
        }
    }
}
