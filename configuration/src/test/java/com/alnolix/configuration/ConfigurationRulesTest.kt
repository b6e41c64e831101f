/*
 * Checks three value rules of the configuration model. KeyData's text must not show the key bytes,
 * ReceiptOptions with different header maps must be unequal from either side, and CardOptions
 * built with equal timeouts must collapse to one set element.
 */
package com.alnolix.configuration

import com.alnolix.common.time.Timeout
import com.alnolix.configuration.card.CardOptions
import com.alnolix.configuration.key.KeyData
import com.alnolix.configuration.receipt.ReceiptOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import java.util.concurrent.TimeUnit

class ConfigurationRulesTest {

    @Test
    fun keyDataTextHidesTheKeyContent() {
        // As hex, the four key bytes would read 01234567. The text is passed as the assertion
        // message so a failure shows what was printed.
        val text = KeyData(byteArrayOf(0x01, 0x23, 0x45, 0x67), kcv = byteArrayOf(0x0A)).toString()

        assertFalse(text, text.contains("01234567"))
    }

    @Test
    fun receiptOptionsWithFewerEntriesAreNotEqualEitherWay() {
        val one = ReceiptOptions.Builder().setReceiptHeaders(mapOf("main" to "header.html")).build()
        val two = ReceiptOptions.Builder().setReceiptHeaders(mapOf("main" to "header.html", "short" to "short.html")).build()

        // Checked from both sides, because a comparison that walks only the smaller map's entries
        // would find them all in the larger one.
        assertNotEquals(one, two)
        assertNotEquals(two, one)
    }

    @Test
    fun cardOptionsWithTheSameTimeoutAreOneKey() {
        fun options() = CardOptions.Builder().setCardWaitTimeout(Timeout(30, TimeUnit.SECONDS)).build()

        // The two instances are built separately. The set holds one only if equals and hashCode
        // agree on them.
        assertEquals(1, setOf(options(), options()).size)
    }
}
