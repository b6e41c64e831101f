package com.alnolix.tlv

import com.alnolix.tlv.exception.InvalidTlvBufferException

import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.nio.ByteBuffer

/* class representing a TLV Buffer */
class Tlv : Serializable {
    /**
     * Keeps order and allows repeated names; find returns the first match, findAll every match.
     */
    private val _tags: MutableList<Tag> = mutableListOf()
    val tags: List<Tag> get() = _tags

    /* Adds a new Tag to TLV Buffer */
    fun add(tag: Tag) = this.also { _tags.add(tag) }

    /* Adds several new Tags to TLV Buffer */
    fun add(tags: Collection<Tag>) = this.also { _tags.addAll(tags) }

    /* Deletes a Tag from TLV Buffer */
    fun delete(tag: TagName) = this.also { _tags.removeAll { it.name == tag } }

    /* Deletes several Tags from TLV Buffer */
    fun delete(tags: Collection<TagName>) = this.also {
        // Each name removes every tag carrying it, not just the first.
        tags.forEach { delete(it) }
    }

    /* Find a Tag in a TLV Buffer */
    fun find(tag: TagName): Tag? = _tags.find { it.name == tag }
    fun findAll(tag: TagName): List<Tag> = _tags.filter { it.name == tag }

    /* Finds several Tags in a TLV Buffer */
    fun find(tags: Collection<TagName>) = _tags.filter { tags.contains(it.name) }

    /* Converts the TLV buffer to its byte array representation */
    fun toByteArray(): ByteArray = ByteArrayOutputStream().also { bos ->
        _tags.forEach { tag -> bos.write(tag.toByteArray()) }
    }.toByteArray()

    /* Converts the TLV buffer to its hex string representation */
    fun toHexString(): String = toByteArray().toHexString()

    /* Converts the TLV buffer to its string representation */
    override fun toString(): String = tags.joinToString("\n")

    companion object {
        @JvmStatic
        @JvmOverloads
        @Throws(InvalidTlvBufferException::class)
        fun from(bytes: ByteArray, specialTags: List<TagName>? = null): Tlv = Tlv().also { tlv ->
            val buffer = ByteBuffer.wrap(bytes)
            // Any parse error throws before the Tlv is returned, so the caller never gets a partly
            // read buffer.
            tlv.add(Parser.parseTags(buffer, specialTags))
        }
    }

    /* Class containing the parsing tools for TLV */
    object Parser {

        @Throws(InvalidTlvBufferException::class)
        fun parseTags(bytes: ByteBuffer, specialTags: List<TagName>? = null): List<Tag> {
            val tags = mutableListOf<Tag>()
            // parseTag gives null only for an empty buffer, which this loop condition already
            // excludes, so every pass consumes bytes.
            while (bytes.hasRemaining()) {
                val tag = parseTag(bytes, specialTags)
                if (null != tag) {
                    // The length field follows the name directly in the buffer.
                    val tagLength: Int = TlvUtil.tagLength(bytes)
                    // Checks the declared length first, so a value running past the end fails with
                    // this message instead of BufferUnderflowException.
                    if (bytes.remaining() < tagLength) {
                        throw InvalidTlvBufferException(
                            String.format(
                                "Tag [%s] data length [%d] is greater than Tlv buffer remaining length [%d]",
                                tag.name.toHexString(), tagLength, bytes.remaining()
                            )
                        )
                    }
                    val content = ByteArray(tagLength)
                    bytes.get(content)
                    // The casts hold because newInstance(name) picks the class from the same
                    // isConstructed flag. Children are parsed with the same special tags.
                    if (tag.isConstructed) {
                        val buffer = ByteBuffer.wrap(content)
                        val childrenTags: List<Tag> = parseTags(buffer, specialTags)
                        (tag as ConstructedTag).tags.addAll(childrenTags)
                    } else {
                        (tag as PrimitiveTag).content = content
                    }
                    tags.add(tag)
                }
            }
            return tags
        }

        fun parseTag(bytes: ByteBuffer, specialTags: List<TagName>? = null): Tag? {
            val name = parseLabel(bytes, specialTags) ?: return null
            return Tag.newInstance(name)
        }

        /* Retrieve the Tag name from a Tlv Buffer */
        fun parseLabel(bytes: ByteBuffer, specialTags: List<TagName>? = null): TagName? {
            // Special tag names must be at most 16 bytes; a longer one makes get throw
            // IndexOutOfBoundsException.
            val tmp = ByteArray(size = 16)
            // Special tags are tried in list order against the raw bytes before the usual rules,
            // so a listed name wins even where standard parsing would read it differently. A match
            // is returned without TagName validation; on no match the position is restored.
            specialTags?.forEach {
                bytes.mark()
                if (bytes.remaining() >= it.name.size) {
                    bytes.get(tmp, 0, it.name.size)
                    if (tmp.startsWith(it.name)) return it
                }
                bytes.reset()
            }
            val label = ByteBuffer.allocate(16)

            //read other bytes until one has the bit 8 at 0
            if (bytes.hasRemaining()) {
                var curByte = bytes.get()
                // First byte tag name has bits 5 to 1 set
                if (((1 + curByte) and 0x1F) == 0) {
                    label.put(curByte)
                    while (bytes.hasRemaining()) {
                        // The check comes before each read, so a 16-byte name is accepted only
                        // when its 16th byte ends it.
                        if (!label.hasRemaining()) throw InvalidTlvBufferException("Tag name is longer than 16 bytes")
                        curByte = bytes.get()
                        // bit 8 set to 0, byte is the last part of the tag name
                        if ((curByte.toInt() and 0x80) == 0) {
                            label.put(curByte)
                            break
                        }
                        // bit 8 set to 1, more bytes of the tag name follow
                        label.put(curByte)
                    }
                } else {
                    // label is one byte long
                    label.put(curByte)
                }
            }
            // Null only when the buffer had no bytes left.
            return if (label.position() == 0) {
                null
            } else {
                // TagName validation runs here, so a multibyte name cut off at the end of the
                // buffer throws InvalidTagNameException.
                TagName(label.array().sliceArray(0 until label.position()))
            }
        }

    }

}
