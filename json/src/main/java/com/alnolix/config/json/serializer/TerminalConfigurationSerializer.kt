/*
 * Reads terminal configuration JSON of any earlier version, upgrades it step by step, and turns it
 * into the current model; the inherited serialize writes that model back as JSON. deserialize
 * requires a JSON object at the root, takes its "version" number and passes the tree to
 * migrateAndParse. That method asks migrationsContainer for a path from the file's version to
 * CURRENT_VERSION, applies it, and converts the result with gson. Both directions share the single
 * gson built here, so an adapter change affects reading and writing alike, and the migrations must
 * leave the tree in the shape those adapters read.
 */
package com.alnolix.config.json.serializer

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.alnolix.common.time.Timeout
import com.alnolix.config.json.adapters.BinRangeAdapter
import com.alnolix.config.json.adapters.MagParametersAdapter
import com.alnolix.config.json.adapters.QpsParametersAdapter
import com.alnolix.config.json.adapters.VersionedTerminalConfigurationAdapter
import com.alnolix.config.json.adapters.common.ByteArrayAdapter
import com.alnolix.config.json.adapters.common.CharArrayAdapter
import com.alnolix.config.json.adapters.common.CurrencyAdapter
import com.alnolix.config.json.adapters.common.TimeoutAdapter
import com.alnolix.config.json.adapters.common.TlvAdapter
import com.alnolix.config.json.adapters.emv.AidAdapter
import com.alnolix.config.json.adapters.emv.CAPublicKeyAdapter
import com.alnolix.config.json.adapters.emv.ClessParametersAdapter
import com.alnolix.config.json.adapters.emv.DynamicReaderLimitAdapter
import com.alnolix.config.json.adapters.emv.EmvConfigurationAdapter
import com.alnolix.config.json.adapters.emv.EmvParametersAdapter
import com.alnolix.config.json.adapters.emv.EmvPaySysParametersAdapter
import com.alnolix.config.json.adapters.emv.Expresspay3ParametersAdapter
import com.alnolix.config.json.adapters.emv.LimitAdapter
import com.alnolix.config.json.adapters.emv.MirParametersAdapter
import com.alnolix.config.json.adapters.emv.PayPass3ParametersAdapter
import com.alnolix.config.json.adapters.emv.PayWaveParametersAdapter
import com.alnolix.config.json.adapters.emv.QpbocParametersAdapter
import com.alnolix.config.json.adapters.emv.RandomSelectionThresholdAdapter
import com.alnolix.config.json.adapters.emv.TacAdapter
import com.alnolix.config.json.adapters.emv.TerminalCapabilitiesAdapter
import com.alnolix.config.json.adapters.host.HostConfigurationAdapter
import com.alnolix.config.json.adapters.terminal.BatchOptionsAdapter
import com.alnolix.config.json.adapters.terminal.CardOptionsAdapter
import com.alnolix.config.json.adapters.terminal.DialectOptionsAdapter
import com.alnolix.config.json.adapters.terminal.MerchantConfigurationAdapter
import com.alnolix.config.json.adapters.terminal.PrintProfileAdapter
import com.alnolix.config.json.adapters.terminal.ReceiptOptionsAdapter
import com.alnolix.config.json.adapters.terminal.ReceiptPrintOptionsAdapter
import com.alnolix.config.json.adapters.terminal.ReceiptTypeAdapter
import com.alnolix.config.json.adapters.terminal.SvDialectRevisionAdapter
import com.alnolix.config.json.adapters.terminal.TerminalConfigurationAdapter
import com.alnolix.config.json.adapters.terminal.TptpDialectRevisionAdapter
import com.alnolix.config.json.adapters.terminal.UnspecifiedDialectRevisionAdapter
import com.alnolix.config.json.adapters.terminal.Way4DialectRevisionAdapter
import com.alnolix.config.json.migration.MigrationContainer
import com.alnolix.config.json.migration.terminal.Migration_0_1
import com.alnolix.config.json.migration.terminal.Migration_1_2
import com.alnolix.config.json.migration.terminal.Migration_2_3
import com.alnolix.config.json.migration.terminal.Migration_3_4
import com.alnolix.config.json.migration.terminal.Migration_4_5
import com.alnolix.config.json.model.VersionedTerminalConfiguration
import com.alnolix.config.json.model.VersionedTerminalConfiguration.Version.CURRENT_VERSION
import com.alnolix.config.json.model.VersionedTerminalConfiguration.Version.NON_VERSIONED
import com.alnolix.configuration.batch.BatchOptions
import com.alnolix.configuration.card.CardOptions
import com.alnolix.configuration.host.DialectOptions
import com.alnolix.configuration.host.HostConfiguration
import com.alnolix.configuration.host.SecuredHostConfiguration
import com.alnolix.configuration.host.SvDialectRevision
import com.alnolix.configuration.host.TptpDialectRevision
import com.alnolix.configuration.host.UnspecifiedDialectRevision
import com.alnolix.configuration.host.Way4DialectRevision
import com.alnolix.configuration.merchant.MerchantConfiguration
import com.alnolix.configuration.receipt.PrintProfile
import com.alnolix.configuration.receipt.ReceiptOptions
import com.alnolix.configuration.receipt.ReceiptPrintOptions
import com.alnolix.configuration.receipt.ReceiptType
import com.alnolix.configuration.terminal.TerminalConfiguration
import com.alnolix.emv.common.AID
import com.alnolix.emv.common.BinRange
import com.alnolix.emv.common.CAPublicKey
import com.alnolix.emv.common.DynamicReaderLimit
import com.alnolix.emv.common.Limit
import com.alnolix.emv.common.RandomSelectionThreshold
import com.alnolix.emv.common.Tac
import com.alnolix.emv.common.TerminalCapabilities
import com.alnolix.emv.common.cless.parameters.ClessParameters
import com.alnolix.emv.common.cless.parameters.ExpressPay3Parameters
import com.alnolix.emv.common.cless.parameters.MirParameters
import com.alnolix.emv.common.cless.parameters.PayPass3Parameters
import com.alnolix.emv.common.cless.parameters.PayWaveParameters
import com.alnolix.emv.common.cless.parameters.QpbocParameters
import com.alnolix.emv.common.configuration.EmvConfiguration
import com.alnolix.emv.common.configuration.EmvPaySysParameters
import com.alnolix.emv.common.parameters.EmvParameters
import com.alnolix.emv.common.parameters.MagParameters
import com.alnolix.emv.common.parameters.QpsParameters
import com.alnolix.tlv.Tlv
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Currency

/**
 * Terminal configuration serializer that allows to migrate terminal configuration model to latest version.
 */
object TerminalConfigurationSerializer : MigratoryJsonSerializer<VersionedTerminalConfiguration>(
    VersionedTerminalConfiguration::class.java) {

    /**
     * Named after the runtime class of this object; used only for the debug line in deserialize.
     */
    private val logger: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Gson applies a registered adapter only to the exact type it was registered under. Each
     * dialect revision class therefore needs its own entry, and HostConfigurationAdapter serves
     * two declared types, HostConfiguration and SecuredHostConfiguration. The CharArray and
     * ByteArray entries take precedence over Gson's default array handling for those two types.
     * enableComplexMapKeySerialization writes maps whose keys are not primitives as arrays of
     * key-value pairs, so such keys are stored as full JSON rather than their toString text. The
     * instance is built once, when this object is initialised, and every call reuses it.
     */
    override val gson: Gson = GsonBuilder()
            .enableComplexMapKeySerialization()
            .registerTypeAdapter(VersionedTerminalConfiguration::class.java, VersionedTerminalConfigurationAdapter)
            .registerTypeAdapter(TerminalConfiguration::class.java, TerminalConfigurationAdapter)
            .registerTypeAdapter(CharArray::class.java, CharArrayAdapter)
            .registerTypeAdapter(HostConfiguration::class.java, HostConfigurationAdapter)
            .registerTypeAdapter(SecuredHostConfiguration::class.java, HostConfigurationAdapter)
            .registerTypeAdapter(Currency::class.java, CurrencyAdapter)
            .registerTypeAdapter(MerchantConfiguration::class.java, MerchantConfigurationAdapter)
            .registerTypeAdapter(DialectOptions::class.java, DialectOptionsAdapter)
            .registerTypeAdapter(UnspecifiedDialectRevision::class.java, UnspecifiedDialectRevisionAdapter)
            .registerTypeAdapter(Way4DialectRevision::class.java, Way4DialectRevisionAdapter)
            .registerTypeAdapter(SvDialectRevision::class.java, SvDialectRevisionAdapter)
            .registerTypeAdapter(TptpDialectRevision::class.java, TptpDialectRevisionAdapter)
            .registerTypeAdapter(CardOptions::class.java, CardOptionsAdapter)
            .registerTypeAdapter(BatchOptions::class.java, BatchOptionsAdapter)
            .registerTypeAdapter(ReceiptOptions::class.java, ReceiptOptionsAdapter)
            .registerTypeAdapter(PrintProfile::class.java, PrintProfileAdapter)
            .registerTypeAdapter(ReceiptPrintOptions::class.java, ReceiptPrintOptionsAdapter)
            .registerTypeAdapter(ReceiptType::class.java, ReceiptTypeAdapter)
            .registerTypeAdapter(Timeout::class.java, TimeoutAdapter)
            .registerTypeAdapter(ByteArray::class.java, ByteArrayAdapter)
            .registerTypeAdapter(EmvConfiguration::class.java, EmvConfigurationAdapter)
            .registerTypeAdapter(Limit::class.java, LimitAdapter)
            .registerTypeAdapter(DynamicReaderLimit::class.java, DynamicReaderLimitAdapter)
            .registerTypeAdapter(Tlv::class.java, TlvAdapter)
            .registerTypeAdapter(BinRange::class.java, BinRangeAdapter)
            .registerTypeAdapter(AID::class.java, AidAdapter)
            .registerTypeAdapter(EmvPaySysParameters::class.java, EmvPaySysParametersAdapter)
            .registerTypeAdapter(RandomSelectionThreshold::class.java, RandomSelectionThresholdAdapter)
            .registerTypeAdapter(Tac::class.java, TacAdapter)
            .registerTypeAdapter(TerminalCapabilities::class.java, TerminalCapabilitiesAdapter)
            .registerTypeAdapter(EmvParameters::class.java, EmvParametersAdapter)
            .registerTypeAdapter(MagParameters::class.java, MagParametersAdapter)
            .registerTypeAdapter(QpsParameters::class.java, QpsParametersAdapter)
            .registerTypeAdapter(ClessParameters::class.java, ClessParametersAdapter)
            .registerTypeAdapter(PayPass3Parameters::class.java, PayPass3ParametersAdapter)
            .registerTypeAdapter(PayWaveParameters::class.java, PayWaveParametersAdapter)
            .registerTypeAdapter(MirParameters::class.java, MirParametersAdapter)
            .registerTypeAdapter(QpbocParameters::class.java, QpbocParametersAdapter)
            .registerTypeAdapter(ExpressPay3Parameters::class.java, Expresspay3ParametersAdapter)
            .registerTypeAdapter(CAPublicKey::class.java, CAPublicKeyAdapter)
            .create()

    /**
     * Migrations are added in this order. migrate folds over whatever path findMigrationPath
     * returns from them, so each migration receives the tree produced by the one before it and
     * only the last result reaches Gson. For example, if a file's path holds two migrations, the
     * second migrates the first one's output, and Gson parses the second one's output. A new model
     * version needs its migration added here, since this container is the only source migrate
     * draws from.
     */
    override val migrationsContainer: MigrationContainer = MigrationContainer()
        .addMigrations(
            Migration_0_1,
            Migration_1_2,
            Migration_2_3,
            Migration_3_4,
            Migration_4_5
        )

    /**
     * Tries to read and parse the serialized configuration from the provided input stream.
     */
    override fun deserialize(inStream: InputStream): VersionedTerminalConfiguration {
        // use closes the reader, and inStream with it, even when the check below throws. Malformed
        // text fails earlier, inside parse, with Gson's own exception.
        val json = InputStreamReader(inStream, Charsets.UTF_8).use {
            // Unlike the packet serializer, any root other than an object, such as an array or a
            // primitive, is rejected here rather than being migrated as non-versioned.
            jsonParser.parse(it) as? JsonObject ?: throw IllegalArgumentException("Invalid JSON file")
        }

        // Because json is already a JsonObject, the lookup needs no cast. { "version": 4, ... }
        // gives 4, and a file with no "version" member gives NON_VERSIONED. A value that cannot be
        // read as an Int makes asInt throw rather than fall back.
        val startVersion = json["version"]?.asInt ?: NON_VERSIONED
        // Both values are passed as SLF4J placeholders, so the message is only formatted when
        // debug logging is enabled.
        logger.debug("[deserialize] Deserializing terminal configuration with version {}. " +
                "Current version: {}.", startVersion, CURRENT_VERSION)
        // The target is always CURRENT_VERSION. The tree becomes a VersionedTerminalConfiguration,
        // through the adapter registered for that class, only after the whole migration path has
        // been applied.
        return migrateAndParse(json, startVersion, CURRENT_VERSION)
    }

}
