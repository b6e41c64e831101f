/*
 * Copies a TLV tag by tag, in order, replacing the value of each tag named in CRITICAL_TAGS with
 * 0x2A filler bytes; other tags are added as is.
 */
@file:JvmName("TlvCritical")

package com.alnolix.common.criticaldata.tlv

import com.alnolix.tlv.Tag
import com.alnolix.tlv.TagName
import com.alnolix.tlv.Tlv

private val CRITICAL_TAGS = setOf(
    TagName.from("5A"),
    TagName.from("1F5D"),
    TagName.from("1F70"),
    TagName.from("1F71"),
    TagName.from("1F72")
)

/*
Return a TLV with critical tags hidden
 */
fun Tlv.safe(): Tlv {
    val newTlv = Tlv()
    for (tag in this.tags) {
        val tagToAdd =
            if (tag.name in CRITICAL_TAGS)
                // Keeps the tag name and length, so the masked tag matches the original's size.
                Tag.newInstance(tag.name, ByteArray(tag.length).also { it.fill(0x2A) })
            else
                tag
        newTlv.add(tagToAdd)
    }
    return newTlv
}
