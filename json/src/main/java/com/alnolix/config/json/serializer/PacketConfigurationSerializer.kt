/*
 * Reads packet configuration JSON written under any version and turns it into the current model.
 * deserialize parses the stream into a tree, reads its "version" number and hands both to the
 * inherited migrateAndParse, which applies the migration path up to CURRENT_VERSION and then
 * converts the result with this object's Gson. The inherited serialize writes with that same Gson,
 * so reading and writing share one set of adapters.
 */
package com.alnolix.config.json.serializer

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.alnolix.config.json.adapters.VersionedPacketConfigurationAdapter
import com.alnolix.config.json.adapters.dialect.FieldConfigurationAdapter
import com.alnolix.config.json.adapters.dialect.HostPacketTransitionModelAdapter
import com.alnolix.config.json.adapters.dialect.PacketConfigurationAdapter
import com.alnolix.config.json.adapters.dialect.RequestAdapter
import com.alnolix.config.json.adapters.dialect.ResponseAdapter
import com.alnolix.config.json.migration.MigrationContainer
import com.alnolix.config.json.model.HostPacketTransitionModel
import com.alnolix.config.json.model.VersionedPacketConfiguration
import com.alnolix.config.json.model.VersionedPacketConfiguration.Version.CURRENT_VERSION
import com.alnolix.config.json.model.VersionedPacketConfiguration.Version.NON_VERSIONED
import com.alnolix.config.json.type.TYPE_FIELD_CONFIG_INT
import com.alnolix.config.json.type.TYPE_FIELD_CONFIG_STRING
import com.alnolix.config.json.type.TYPE_REQUEST_INT
import com.alnolix.config.json.type.TYPE_REQUEST_STRING
import com.alnolix.config.json.type.TYPE_RESPONSE_INT
import com.alnolix.config.json.type.TYPE_RESPONSE_STRING
import com.alnolix.configuration.host.packet.PacketConfiguration
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Packet configuration serializer that allows to migrate host packet models to latest version.
 */
object PacketConfigurationSerializer :
    MigratoryJsonSerializer<VersionedPacketConfiguration>(VersionedPacketConfiguration::class.java) {

    private val logger: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Gson matches registered adapters by exact type, so the Int and String variants each reach
     * their own adapter through the TYPE_* keys. enableComplexMapKeySerialization writes maps
     * whose keys are not primitives as key-value arrays rather than through toString.
     */
    override val gson: Gson = GsonBuilder()
        .enableComplexMapKeySerialization()
        .registerTypeAdapter(VersionedPacketConfiguration::class.java, VersionedPacketConfigurationAdapter)
        .registerTypeAdapter(PacketConfiguration::class.java, PacketConfigurationAdapter)
        .registerTypeAdapter(HostPacketTransitionModel::class.java, HostPacketTransitionModelAdapter)
        .registerTypeAdapter(TYPE_FIELD_CONFIG_INT, FieldConfigurationAdapter.Companion.IntFieldConfigurationAdapter)
        .registerTypeAdapter(TYPE_FIELD_CONFIG_STRING, FieldConfigurationAdapter.Companion.StringFieldConfigurationAdapter)
        .registerTypeAdapter(TYPE_REQUEST_INT, RequestAdapter.Companion.IntRequestAdapter)
        .registerTypeAdapter(TYPE_REQUEST_STRING, RequestAdapter.Companion.StringRequestAdapter)
        .registerTypeAdapter(TYPE_RESPONSE_INT, ResponseAdapter.Companion.IntResponseAdapter)
        .registerTypeAdapter(TYPE_RESPONSE_STRING, ResponseAdapter.Companion.StringResponseAdapter)
        .create()

    /**
     * No migrations are added to this container, which migrate consults for every packet file.
     */
    override val migrationsContainer = MigrationContainer()

    override fun deserialize(inStream: InputStream): VersionedPacketConfiguration {
        // The whole stream is parsed into a tree before any migration runs; use then closes the
        // reader, and inStream with it.
        val json = InputStreamReader(inStream, Charsets.UTF_8).use { jsonParser.parse(it) }
        // A root that is not an object, or an object without "version", falls back to
        // NON_VERSIONED; a version that cannot be read as an Int makes asInt throw instead.
        val startVersion = (json as? JsonObject)?.get("version")?.asInt ?: NON_VERSIONED
        logger.debug("[deserialize] Deserializing Packet configuration: " +
                "startVersion=[{}], currentVersion=[{}]", startVersion, CURRENT_VERSION)
        // Gson converts the migrated tree, not the raw one.
        return migrateAndParse(json, startVersion, CURRENT_VERSION)
    }
}
