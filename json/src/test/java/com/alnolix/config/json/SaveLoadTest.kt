/*
 * Builds configurations by hand and writes each through its serializer with a version number. It
 * then reads the bytes back and compares them using equals. The terminal case fills hosts,
 * dialect, operations, card options, receipts, merchant properties and a full payment system, so
 * one equality check covers how each of those is written and read. The same terminal JSON is also
 * read by ConfigurationSerializer.fromJson.
 */
package com.alnolix.config.json

import com.alnolix.common.time.Timeout
import com.alnolix.config.json.model.KeyTableTransitionModel
import com.alnolix.config.json.model.KeyTableTransitionModel.KeyLoadData
import com.alnolix.config.json.model.VersionedKeyTableConfiguration
import com.alnolix.config.json.model.VersionedPacketConfiguration
import com.alnolix.config.json.model.VersionedTerminalConfiguration
import com.alnolix.config.json.serializer.KeyTableConfigurationSerializer
import com.alnolix.config.json.serializer.PacketConfigurationSerializer
import com.alnolix.config.json.serializer.TerminalConfigurationSerializer
import com.alnolix.configuration.card.CardOptions
import com.alnolix.configuration.host.Dialect
import com.alnolix.configuration.host.DialectOptions
import com.alnolix.configuration.host.HostConfiguration
import com.alnolix.configuration.host.SecuredHostConfiguration
import com.alnolix.configuration.host.packet.FieldConfiguration
import com.alnolix.configuration.host.packet.HostPacketConfiguration
import com.alnolix.configuration.host.packet.PacketConfiguration
import com.alnolix.configuration.host.packet.Request
import com.alnolix.configuration.host.packet.Response
import com.alnolix.configuration.key.KeyData
import com.alnolix.configuration.key.KeyInfo
import com.alnolix.configuration.merchant.MerchantConfiguration
import com.alnolix.configuration.operation.Operation
import com.alnolix.configuration.operation.OperationConfig
import com.alnolix.configuration.receipt.ReceiptOptions
import com.alnolix.configuration.terminal.TerminalConfiguration
import com.alnolix.emv.common.AID
import com.alnolix.emv.common.BinRange
import com.alnolix.emv.common.CAPublicKey
import com.alnolix.emv.common.Limit
import com.alnolix.emv.common.Tac
import com.alnolix.emv.common.TerminalCapabilities
import com.alnolix.emv.common.cless.parameters.ExpressPay3Parameters
import com.alnolix.emv.common.configuration.EmvConfiguration
import com.alnolix.emv.common.configuration.EmvPaySysParameters
import com.alnolix.emv.common.parameters.EmvParameters
import com.alnolix.emv.common.parameters.MagParameters
import com.alnolix.tlv.Tlv
import com.alnolix.util.toHexBytes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Currency
import java.util.concurrent.TimeUnit

/** Each configuration written by its serializer reads back equal. */
class SaveLoadTest {

    /**
     * Keeps the written text so tests can inspect it. Kotlin's toByteArray defaults to UTF-8,
     * matching the decode above.
     */
    private fun <T> roundTrip(write: (ByteArrayOutputStream) -> Unit, read: (ByteArrayInputStream) -> T): Pair<String, T> {
        val json = ByteArrayOutputStream().also(write).toString("UTF-8")
        return json to read(ByteArrayInputStream(json.toByteArray()))
    }

    @Test
    fun terminalConfiguration() {
        val eur = Currency.getInstance("EUR")
        // The RID bytes A0 00 00 00 03; 0xA0 needs toByte because it exceeds Byte.MAX_VALUE.
        val visa = byteArrayOf(0xA0.toByte(), 0, 0, 0, 3)
        // The AID maps to a list that mixes an EmvParameters entry and an ExpressPay3Parameters
        // entry. Each must come back as its own type for equals to hold.
        val paySys = EmvPaySysParameters.Builder(EmvPaySysParameters.VISA, visa)
            .setTerminalCapabilities(TerminalCapabilities.Builder().setCommon("E0F8C8".toHexBytes()).build())
            .setCaPublicKeys(listOf(CAPublicKey.Builder().setRid(visa).setIndex(0x92.toByte())
                .setModulus("996AF56F569187D0".toHexBytes()).setExponent("03".toHexBytes())
                .setExpirationDate("20291231".toHexBytes()).build()))
            .setEmvParameters(mapOf(AID.Builder().setAid("A0000000031010".toHexBytes()).setLabel("VISA").setPriority(1).build()
                to listOf(EmvParameters.Builder().setTac(Tac.Builder().setTacDefault("DC4000A800".toHexBytes()).build())
                    .setExtras(Tlv.from("9F1A020643".toHexBytes())).build(),
                    ExpressPay3Parameters.Builder().setTerminalCapabilities(0x60).build())))
            .setMagParameters(MagParameters.Builder().setCvmStrategy(MagParameters.SIGNATURE)
                .setRanges(listOf(BinRange(400000, 499999))).build())
            .build()
        val emv = EmvConfiguration.Builder().setTerminalType(0x22).setCountryCode(643)
            .setLimits(mapOf(eur to Limit.Builder().setFloorLimit(1000).setTransactionLimit(500000).build()))
            .setPaymentSystemParameters(listOf(paySys))
            .build()
        val merchant = MerchantConfiguration.Builder().setMid("M0001").setMcc("5999").setKeyTable("KT1")
            .setEmvConfiguration(emv)
            .setReceiptOptions(ReceiptOptions.Builder().setDefaultFinancialTemplate("fin.html")
                .setReceiptHeaders(mapOf("main" to "header.html")).build())
            .setProperties(mapOf("tip" to "on"))
            .build()
        // Holds one plain host and one secured host with a p12 path and a char-array password. It
        // also has PURCHASE with entry bits 7 and a 30-second card wait timeout.
        val config = TerminalConfiguration.Builder().setTid("T0000001")
            .setDialectOptions(DialectOptions.Builder().setDialect(Dialect.WAY4).setKeyScheme(1).setUseMac(true)
                .setProperties(mapOf("way4BatchType" to "701")).build())
            .setHosts(listOf(HostConfiguration.Builder().setAddress("10.0.0.1").setPort(5000).setPriority(0).build(),
                SecuredHostConfiguration.Builder().setP12FilePath("host.p12").setPassword("secret".toCharArray())
                    .setAddress("10.0.0.2").setPort(5001).setPriority(1).build()))
            .setOperations(listOf(OperationConfig(Operation.PURCHASE, 7)))
            .setCurrencies(listOf(eur))
            .setCardOptions(CardOptions.Builder().setCardWaitTimeout(Timeout(30, TimeUnit.SECONDS)).build())
            .setMerchants(listOf(merchant))
            .setProperties(mapOf("hostKeyTable" to "KT1"))
            .build()

        // Written as version 5, the same version MigrationTest expects old terminal JSON to reach.
        val (json, loaded) = roundTrip({ TerminalConfigurationSerializer.serialize(VersionedTerminalConfiguration(5, config), it) },
            { TerminalConfigurationSerializer.deserialize(it) })
        // Shows that byte arrays are written as hex strings, not as arrays of numbers.
        assertTrue(json, json.contains("\"rid\":\"A000000003\""))
        assertEquals(5, loaded.version)
        assertEquals(config, loaded.configuration)
        // The same text must also load as a TerminalConfiguration through fromJson.
        assertEquals(config, ConfigurationSerializer.fromJson(json, TerminalConfiguration::class.java))
    }

    @Test
    fun keyTables() {
        // A single table whose key carries every KeyInfo field and a KCV, so each of them must
        // survive.
        val tables = listOf(KeyTableTransitionModel("KT1", "R1", listOf(
            KeyLoadData(KeyInfo("pin", "TDES", "PIN", "master", mapOf("slot" to "1")),
                KeyData("0123456789ABCDEF".toHexBytes(), kcv = "A1B2C3".toHexBytes())))))
        val (_, loaded) = roundTrip({ KeyTableConfigurationSerializer.serialize(VersionedKeyTableConfiguration(1, tables), it) },
            { KeyTableConfigurationSerializer.deserialize(it) })
        // Compares the whole versioned wrapper, so both the version and the tables must
        // round-trip.
        assertEquals(VersionedKeyTableConfiguration(1, tables), loaded)
    }

    @Test
    fun packetConfiguration() {
        // The main request uses sets of numbers, while fidConfiguration uses a set of strings, so
        // both element kinds must read back equal.
        val packets = PacketConfiguration(listOf(HostPacketConfiguration("PURCHASE",
            FieldConfiguration(Request(setOf(2, 3, 4), setOf(14)), Response(setOf(39))),
            fidConfiguration = FieldConfiguration(Request(setOf("A"))))))
        val (_, loaded) = roundTrip({ PacketConfigurationSerializer.serialize(VersionedPacketConfiguration(1, packets), it) },
            { PacketConfigurationSerializer.deserialize(it) })
        assertEquals(VersionedPacketConfiguration(1, packets), loaded)
    }
}
