/*
 * Sealed base for TLV tags: the factories pick ConstructedTag or PrimitiveTag from the name's
 * constructed flag, and equality looks only at the name, so two tags with different content
 * compare equal.
 */
package com.alnolix.tlv

import java.io.Serializable

sealed class Tag(val name: TagName) : Serializable {

    /** length of the value of this tag */
    open val length: Int = 0

    /** bytes number, consisting of tag name + length field + data **/
    open val size: Int = name.size + 1

    val isConstructed: Boolean get() = name.isConstructed

    abstract fun toByteArray(): ByteArray

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other == null || other !is Tag) return false
        return name == other.name
    }

    override fun toString() = name.toHexString()

    fun toHexString(): String = toByteArray().toHexString()

    companion object {

        @JvmStatic
        fun newInstance(tag: TagName, tags: Collection<Tag>): ConstructedTag {
            return ConstructedTag(tag).also { it.tags.addAll(tags) }
        }

        @JvmOverloads
        @JvmStatic
        fun newInstance(tag: TagName, content: ByteArray, parseIfConstructed: Boolean = true): Tag {
            return if (tag.isConstructed) {
                ConstructedTag(tag).apply {
                    // When parsing is requested, content is decoded as nested TLV through Tlv.from
                    // and its top-level tags become the children; otherwise the container stays
                    // empty and content is dropped.
                    if (parseIfConstructed) tags.addAll(Tlv.from(content).tags)
                }
            } else PrimitiveTag(tag, content)
        }

        @JvmStatic
        fun newInstance(tag: TagName): Tag {
            return if (tag.isConstructed) ConstructedTag(tag) else PrimitiveTag(tag)
        }
    }
}
