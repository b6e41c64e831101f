/*
 * Turns an EMV configuration JSON stream into a VersionedEmvConfiguration. deserialize decodes the
 * stream as UTF-8, requires a JSON object, reads its version number (0 when the field is missing)
 * and passes the tree, that start version and the current version to migrateAndParse from
 * MigratoryJsonSerializer. The base class gets its two collaborators through the overridden
 * properties: the Gson instance with custom adapters for the EMV domain types, and the container
 * holding Migration_0_1 through Migration_3_4 from the payment package. Both are built once, when
 * the object is first accessed, and then reused by every call.
 */
package com.alnolix.config.json.serializer

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.alnolix.common.time.Timeout
import com.alnolix.config.json.adapters.BinRangeAdapter
import com.alnolix.config.json.adapters.MagParametersAdapter
import com.alnolix.config.json.adapters.QpsParametersAdapter
import com.alnolix.config.json.adapters.VersionedEmvConfigurationAdapter
import com.alnolix.config.json.adapters.common.ByteArrayAdapter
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
import com.alnolix.config.json.migration.MigrationContainer
import com.alnolix.config.json.migration.payment.Migration_0_1
import com.alnolix.config.json.migration.payment.Migration_1_2
import com.alnolix.config.json.migration.payment.Migration_2_3
import com.alnolix.config.json.migration.payment.Migration_3_4
import com.alnolix.config.json.model.VersionedEmvConfiguration
import com.alnolix.config.json.model.VersionedEmvConfiguration.Version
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

import java.io.InputStream
import java.io.InputStreamReader
import java.util.Currency

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * As an object there is one instance, so gson and migrationsContainer are shared by all callers;
 * the class literal is handed to the base constructor.
 */
object EmvConfigurationSerializer : MigratoryJsonSerializer<VersionedEmvConfiguration>(VersionedEmvConfiguration::class.java) {

    private val logger: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * enableComplexMapKeySerialization makes Gson write maps with non-primitive keys as arrays of
     * key/value pairs rather than using the key's toString, so such maps can be read back. Each
     * registerTypeAdapter binds an adapter to exactly that class, not its subclasses, so a new
     * parameters type needs its own line here or it falls back to Gson's default handling.
     */
    override val gson: Gson = GsonBuilder()
            .enableComplexMapKeySerialization()
            .registerTypeAdapter(VersionedEmvConfiguration::class.java, VersionedEmvConfigurationAdapter)
            .registerTypeAdapter(Currency::class.java, CurrencyAdapter)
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

    // Migrations transform a version to the next one, i.e. Migration_x_y with y == x + 1
    override val migrationsContainer = MigrationContainer()
            .addMigrations(Migration_0_1, Migration_1_2, Migration_2_3, Migration_3_4)

    /**
     * The stream is read completely and closed through use, also when parsing or the cast below
     * throws, so callers cannot reuse inStream afterwards.
     */
    override fun deserialize(inStream: InputStream): VersionedEmvConfiguration {
        val json: JsonObject = InputStreamReader(inStream, Charsets.UTF_8).use {
            // A top level that is not an object, such as an array, a bare number or JSON null,
            // fails the safe cast and is rejected with IllegalArgumentException before any version
            // check.
            jsonParser.parse(it) as? JsonObject ?: throw IllegalArgumentException("Invalid JSON file")
        }
        // A missing field maps to 0, the first step of the registered chain; a present value must
        // be readable as a number, so "version": "2" gives 2, while null or an object makes asInt
        // throw.
        val startVersion = json.get("version")?.asInt ?: Version.NON_VERSIONED
        logger.debug("[deserialize] Deserializing EMV configuration with version {}. Current version: {}.", startVersion, Version.CURRENT_VERSION)
        return migrateAndParse(json, startVersion, Version.CURRENT_VERSION)
    }
}
