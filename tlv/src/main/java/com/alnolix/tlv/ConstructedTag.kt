package com.alnolix.tlv

import com.alnolix.tlv.exception.InvalidTagNameException
import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.nio.ByteBuffer

class ConstructedTag(name: TagName) : Tag(name), Serializable {

    /**
     * Keeps insertion order, which is the order the children are serialized in.
     */
    val tags: MutableSet<Tag> = linkedSetOf()

    val content: ByteArray
        get() = tags.fold(ByteArrayOutputStream()) { out, tag -> out.also { it.write(tag.toByteArray()) } }
                .toByteArray()

    /** Returns the value length (length of [content] field) of this tag */
    override val length: Int
        get() = tags.fold(0) { acc, tag -> acc + tag.size }

    /**
     * The name, the length field and the value, e.g. a 2-byte name, a 1-byte length field and a
     * 5-byte value give 8.
     */
    override val size: Int
        get() = name.size + TlvUtil.tagLengthSize(length) + length

    /**
     * The buffer is sized from size, so the three parts must add up exactly or put throws
     * BufferOverflowException.
     */
    override fun toByteArray(): ByteArray {
        return ByteBuffer.allocate(size).apply {
            put(name.name)
            put(TlvUtil.tagLength(length))
            put(content)
        }.array()
    }

    override fun toString(): String {
        return super.toString() + " [$length]: (Constructed)\n" + tags.joinToString("\n")
    }

    /**
     * Search the tag by his [TagName]
     *
     * @return the found Tag or `null` otherwise.
     */
    fun find(tag: TagName): Tag? = tags.find { it.name == tag }

    /**
     * Search the tag by an array of Byte
     *
     * @return the found Tag or `null` otherwise.
     */
    @Throws(InvalidTagNameException::class)
    fun find(tagName: ByteArray): Tag? = find(TagName(tagName))
}
