/*
 * Checks the text forms of card data. A PAN masks all but its first six and last four digits, even
 * after clear() once that form has been read. A CVV masks to stars and an expiry prints YYMM. A
 * CVV keeps its leading zero through hex bytes, and a PIN block reads as uppercase hex.
 */
package com.alnolix.common.criticaldata

import org.junit.Assert.assertEquals
import org.junit.Test

class CardDataTest {

    @Test
    fun safeFormsHideTheSecretParts() {
        val pan = PanData.from("4111111111111111")
        // The sixteen digits become 411111, six stars, then 1111.
        assertEquals("411111******1111", pan.safe().toString())
        pan.clear()
        assertEquals("safe form outlives clear()", "411111******1111", pan.safe().toString())

        assertEquals("***", CvvData.from("123").safe().toString())

        val expiry = ExpireDateData(2025, ExpireDateData.MARCH)
        // Year 2025 keeps 25 via % 100, and March prints as 03, giving 2503.
        assertEquals("2503", expiry.safe().getYYMM())
        assertEquals("2503", expiry.asString().toString())
    }

    @Test
    fun cvvKeepsItsLeadingZeroFromHexBytes() {
        val cvv = CvvData.fromHexBytes(CvvData.from("012").toHexBytes())
        assertEquals("012", cvv.asString().toString())
    }

    @Test
    fun pinBlockReadsAsHex() {
        assertEquals("12AB", PinBlock(byteArrayOf(0x12, 0xAB.toByte())).asString().toString())
    }
}
