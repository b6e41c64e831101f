/*
 * Feeds old, unversioned JSON to each serializer and checks that it comes out at the current
 * version with fields moved to their new places. Terminal data reaches version 5, payment data
 * version 4 and key tables version 1. A terminal document claiming version 6 is refused with
 * IllegalArgumentException.
 */
package com.alnolix.config.json

import com.alnolix.config.json.serializer.EmvConfigurationSerializer
import com.alnolix.config.json.serializer.KeyTableConfigurationSerializer
import com.alnolix.config.json.serializer.TerminalConfigurationSerializer
import com.alnolix.configuration.key.KeyData
import com.alnolix.configuration.key.KeyInfo
import com.alnolix.emv.common.BinRange
import com.alnolix.emv.common.Limit
import com.alnolix.emv.common.parameters.MagParameters
import com.alnolix.util.toHexBytes
import com.alnolix.util.toHexString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Currency

/** Hand-written JSON of version 0, shaped as the migrations expect, loads as the current version. */
class MigrationTest {

    /**
     * Every single quote becomes a double quote, so a value containing an apostrophe would break
     * the JSON.
     */
    private fun String.stream() = replace('\'', '"').byteInputStream()

    @Test
    fun terminalV0() {
        // Uses the old flat form, with no version or configuration wrapper. The terminal,
        // merchant, dialect and host fields all sit at the top level.
        val loaded = TerminalConfigurationSerializer.deserialize("""{'tid': 'T0000001', 'mid': 'M0001', 'mcc': '5999',
            'hostKeyTableId': 'KT1', 'dialect': 'WAY4_DIALECT', 'batchType': 701,
            'hostConfig': {'address': '10.0.0.1', 'port': 5000, 'transportType': 2},
            'financialReceiptUrl': 'file:///android_asset/receipt_payment.html', 'reportReceiptUrl': 'report.html',
            'operations': [{'id': 'PURCHASE', 'entryModes': 7}], 'currencies': ['EUR']}""".stream())
        assertEquals(5, loaded.version)
        val config = loaded.configuration
        assertEquals("T0000001", config.tid)
        assertEquals(listOf(Currency.getInstance("EUR")), config.currencies)
        // hostConfig becomes the single host entry, and transportType 2 is expected to read as
        // STX_ETX.
        config.hosts.single().run { assertEquals("10.0.0.1:5000 STX_ETX", "$address:$port $transportType") }
        // batchType 701 becomes the string property way4BatchType. The migration also sets
        // way4SecureIsoAlgo TDES, keyScheme 1 and useMac true, none of which the input states.
        config.dialectOptions.run {
            assertEquals("WAY4_DIALECT 1 true", "$dialect $keyScheme $useMac")
            assertEquals(mapOf("way4BatchType" to "701", "way4SecureIsoAlgo" to "TDES"), properties)
        }
        // mid, mcc and hostKeyTableId move to the single merchant. The financial receipt URL is
        // dropped, while the report URL is kept.
        config.merchants.single().run {
            assertEquals("M0001 5999 KT1", "$mid $mcc $keyTable")
            assertNull(receiptOptions.defaultFinancialTemplateUrl)
            assertEquals("report.html", receiptOptions.defaultReportTemplateUrl)
        }
        // The key table id also stays on the terminal as the hostKeyTable property.
        assertEquals(mapOf("hostKeyTable" to "KT1"), config.properties)
    }

    @Test
    fun paymentV0() {
        // In the old payment form, everything sits under emvConfiguration. Capabilities are hex
        // strings and limits are keyed by currency code with short names. emvParams is a list of
        // pairs, each an AID object with its list of kernel parameters.
        val loaded = EmvConfigurationSerializer.deserialize("""{'emvConfiguration': {'terminalType': 34, 'countryCode': 643,
            'terminalCapabilities': 'E0F8C8', 'additionalTerminalCapabilities': '6000F0A001',
            'limits': {'EUR': {'floor': 1000, 'clessFloor': 0, 'noCvm': 0, 'transaction': 500000, 'cdv': 0}},
            'paySysParameters': [{'type': 1, 'rid': 'A000000003',
                'emvParams': [[{'aid': 'A0000000031010', 'label': 'VISA'}, [{'kernel': 0, 'tac': {'default': 'DC4000A800'}}]]],
                'magParams': {'cvmStrategy': 300, 'ranges': [{'start': 400000, 'end': 499999}]}}]}}""".stream())
        assertEquals(4, loaded.version)
        val emv = loaded.configuration
        assertEquals("34 643", "${emv.terminalType} ${emv.countryCode}")
        // The two capability strings end up in one TerminalCapabilities, as its common and
        // additional parts.
        assertEquals("E0F8C8 6000F0A001", "${emv.terminalCapabilities?.common?.toHexString()} ${emv.terminalCapabilities?.additional?.toHexString()}")
        assertEquals(500000L, emv.limits.getValue(Currency.getInstance("EUR")).transactionLimit)
        val paySys = emv.paySysParameters.single()
        assertEquals("A000000003", paySys.rid.toHexString())
        // The pair list becomes a map from AID to its parameter list, here with exactly one entry.
        val (aid, params) = paySys.emvParameters.entries.single()
        assertEquals("A0000000031010 VISA", "${aid.aid.toHexString()} ${aid.label}")
        assertEquals("DC4000A800", params.single().tac?.tacDefault?.toHexString())
        // The old cvmStrategy number is expected to equal MagParameters.SIGNATURE.
        assertEquals(MagParameters.SIGNATURE, paySys.magParameters?.cvmStrategy)
        assertEquals(listOf(BinRange(400000, 499999)), paySys.magParameters?.ranges)
    }

    @Test
    fun limitsEntryMayOmitALimit() {
        // Only floor and transaction are given. Comparing with a builder that sets just those two
        // shows the absent limits take the builder's defaults.
        val emv = EmvConfigurationSerializer.deserialize("""{'emvConfiguration': {'terminalType': 34, 'countryCode': 643,
            'limits': {'EUR': {'floor': 1000, 'transaction': 500000}}, 'paySysParameters': []}}""".stream()).configuration
        assertEquals(Limit.Builder().setFloorLimit(1000).setTransactionLimit(500000).build(),
            emv.limits.getValue(Currency.getInstance("EUR")))
    }

    @Test
    fun keysV0() {
        // Key tables arrive as a bare array, with no version wrapper.
        val loaded = KeyTableConfigurationSerializer.deserialize("""[{'tableId': 'KT1', 'regionId': 'R1', 'keys': [
            {'key': {'name': 'pin', 'algo': 'TDES', 'usage': 'PIN'}, 'data': {'content': '0123456789ABCDEF'}}]}]""".stream())
        assertEquals(1, loaded.version)
        val table = loaded.keyTables.single()
        assertEquals("KT1 R1", "${table.tableId} ${table.regionId}")
        val key = table.keys.single()
        assertEquals(KeyInfo("pin", "TDES", "PIN"), key.key)
        // The content hex becomes the KeyData bytes.
        assertEquals(KeyData("0123456789ABCDEF".toHexBytes()), key.data)
    }

    @Test(expected = IllegalArgumentException::class)
    fun newerVersionRefused() {
        // 6 is above the version 5 that old terminal JSON migrates to, so loading must fail.
        TerminalConfigurationSerializer.deserialize("{'version': 6, 'configuration': {'tid': 'T0000001'}}".stream())
    }
}
