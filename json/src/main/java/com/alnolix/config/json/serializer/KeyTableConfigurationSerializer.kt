/*
 * Reads key table JSON into a VersionedKeyTableConfiguration through the same
 * MigratoryJsonSerializer base as the EMV serializer, but with its own small Gson and a single
 * migration, Migration_0_1 from the keys package. Only the top-level type and byte arrays get
 * custom adapters here.
 */
package com.alnolix.config.json.serializer

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.alnolix.config.json.adapters.VersionedKeyTableConfigurationAdapter
import com.alnolix.config.json.adapters.common.ByteArrayAdapter
import com.alnolix.config.json.migration.MigrationContainer
import com.alnolix.config.json.migration.keys.Migration_0_1
import com.alnolix.config.json.model.VersionedKeyTableConfiguration
import com.alnolix.config.json.model.VersionedKeyTableConfiguration.Version

import java.io.InputStream
import java.io.InputStreamReader

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object KeyTableConfigurationSerializer : MigratoryJsonSerializer<VersionedKeyTableConfiguration>(VersionedKeyTableConfiguration::class.java) {

    private val logger: Logger = LoggerFactory.getLogger(javaClass)

    override val gson: Gson = GsonBuilder()
            .enableComplexMapKeySerialization()
            .registerTypeAdapter(VersionedKeyTableConfiguration::class.java, VersionedKeyTableConfigurationAdapter)
            .registerTypeAdapter(ByteArray::class.java, ByteArrayAdapter)
            .create()

    // Migrations transform a version to the next one, i.e. Migration_x_y with y == x + 1
    override val migrationsContainer = MigrationContainer()
            .addMigrations(Migration_0_1)

    override fun deserialize(inStream: InputStream): VersionedKeyTableConfiguration {
        val json: JsonElement = InputStreamReader(inStream, Charsets.UTF_8).use { jsonParser.parse(it) }
        // Unlike the EMV serializer, a top level that is not an object, such as an array, is not
        // rejected: it has no version field to read, so it counts as version 0 and goes to
        // migrateAndParse unchanged.
        val startVersion = (json as? JsonObject)?.get("version")?.asInt ?: Version.NON_VERSIONED
        logger.debug("[deserialize] Deserializing Key tables configuration with version {}. Current version: {}.", startVersion, Version.CURRENT_VERSION)
        return migrateAndParse(json, startVersion, Version.CURRENT_VERSION)
    }
}
