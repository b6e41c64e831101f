/*
 * Checks Tlv on one BER-TLV buffer: parsing constructed tag 70 and its two primitive children,
 * exact re-serialization, refusal of a truncated buffer, a Java serialization round trip, and
 * TagName.fromOrNull on a label that is not hex.
 */
package com.alnolix.tlv

import com.alnolix.tlv.exception.InvalidTlvBufferException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class TlvTest {

    // 70 (constructed) holding 5A (PAN) and 5F24 (expiry date)
    private val bytes = "700A5A034111115F24022512".toHexBytes()

    @Test
    fun constructedTagParsesAndSerializesBack() {
        val tlv = Tlv.from(bytes)

        val template = tlv.find(TagName.from("70")) as ConstructedTag
        assertTrue(template.isConstructed)
        // Tag 5A has length 03, so its content is the three bytes 41 11 11.
        assertEquals("411111", (template.find(TagName.from("5A")) as PrimitiveTag).content!!.toHexString())
        assertEquals("2512", (template.find(TagName.from("5F24")) as PrimitiveTag).content!!.toHexString())
        // Identical bytes show that parsing keeps every tag, length and child order.
        assertArrayEquals(bytes, tlv.toByteArray())
    }

    @Test(expected = InvalidTlvBufferException::class)
    fun truncatedBufferIsRefused() {
        // The buffer has 12 bytes, and tag 70 declares 0x0A = 10 bytes of content after its two
        // header bytes, so dropping the last byte leaves only 9.
        Tlv.from(bytes.copyOf(bytes.size - 1))
    }

    @Test
    fun tlvSerializesAndReadsBack() {
        val out = ByteArrayOutputStream()
        ObjectOutputStream(out).use { it.writeObject(Tlv.from(bytes)) }
        val tlv = ObjectInputStream(ByteArrayInputStream(out.toByteArray())).use { it.readObject() } as Tlv
        assertArrayEquals(bytes, tlv.toByteArray())
    }

    @Test
    fun labelThatIsNotHexGivesNoTagName() {
        assertNull(TagName.fromOrNull("5Z"))
        assertEquals(TagName.from("5A"), TagName.fromOrNull("5A"))
    }
}
