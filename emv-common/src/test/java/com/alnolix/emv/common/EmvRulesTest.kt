/*
 * Checks EMV rules. findPaySysParameters must pick the payment system whose magnetic-stripe BIN
 * ranges hold the card number. MagParameters with different range lists must be unequal from both
 * sides. Limit builders must refuse out-of-range values, while OfflinePinEntryConfiguration
 * coerces maxDigits into range. The paySys helper turns a hex RID into bytes and attaches the
 * given ranges.
 */
package com.alnolix.emv.common

import com.alnolix.common.criticaldata.PanData
import com.alnolix.emv.common.configuration.EmvConfiguration
import com.alnolix.emv.common.configuration.EmvPaySysParameters
import com.alnolix.emv.common.parameters.MagParameters
import com.alnolix.emv.common.util.findPaySysParameters
import com.alnolix.hal.api.security.pin.OfflinePinEntryConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class EmvRulesTest {

    /**
     * "A000000003" is split into pairs A0 00 00 00 03, each parsed in base 16 and narrowed to a
     * byte, so A0 becomes -96.
     */
    private fun paySys(type: Int, rid: String, vararg ranges: BinRange) =
        EmvPaySysParameters.Builder(type, rid.chunked(2).map { it.toInt(16).toByte() }.toByteArray())
            .setMagParameters(MagParameters.Builder().setRanges(ranges.toList()).build())
            .build()

    @Test
    fun paySysParametersAreFoundByTheBinRangeHoldingThePan() {
        // Visa's range uses six digits and MIR's four. The test expects 4111… to match by its
        // first six digits and 2202… by its first four.
        val visa = paySys(EmvPaySysParameters.VISA, "A000000003", BinRange(400000, 499999))
        val mir = paySys(EmvPaySysParameters.MIR, "A000000658", BinRange(2200, 2204))
        val config = EmvConfiguration.Builder().setPaymentSystemParameters(listOf(visa, mir)).build()

        assertSame(visa, config.findPaySysParameters(PanData.from("4111111111111111")))
        assertSame(mir, config.findPaySysParameters(PanData.from("2202123412341234")))
        // 55… lies in neither range, so no parameters are found.
        assertNull(config.findPaySysParameters(PanData.from("5500000000000004")))
    }

    @Test
    fun magParametersWithAnotherRangeAreNotEqual() {
        val one = MagParameters.Builder().setRanges(listOf(BinRange(400000, 499999))).build()
        val two = MagParameters.Builder().setRanges(listOf(BinRange(400000, 499999), BinRange(2200, 2204))).build()
        assertNotEquals(one, two)
        assertNotEquals(two, one)
    }

    @Test
    fun valuesOutsideTheirRangeAreRefusedOrCoerced() {
        // One above FLOOR_LIMIT_MAX must throw from the setter, before build is reached.
        assertRefused { Limit.Builder().setFloorLimit(Limit.FLOOR_LIMIT_MAX + 1) }
        assertRefused { Limit.Builder().setTransactionLimit(-1) }
        assertRefused { DynamicReaderLimit.Builder().setNoCvmLimit(-1) }
        // An in-range floor limit is kept and reads back as a Long.
        assertEquals(500L, Limit.Builder().setFloorLimit(500).build().floorLimit)

        // 40 is lowered to 12 and 1 is raised to 4, so these bounds are coerced rather than
        // refused.
        assertEquals(12, OfflinePinEntryConfiguration(maxDigits = 40).maxDigits)
        assertEquals(4, OfflinePinEntryConfiguration(maxDigits = 1).maxDigits)
    }

    /**
     * Passes only on IllegalArgumentException. Any other exception propagates, and no exception at
     * all raises an AssertionError.
     */
    private fun assertRefused(block: () -> Unit) {
        try {
            block()
        } catch (e: IllegalArgumentException) {
            return
        }
        throw AssertionError("a value outside its range was taken")
    }
}
