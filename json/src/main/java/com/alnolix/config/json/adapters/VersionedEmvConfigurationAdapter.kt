/*
 * Maps a VersionedEmvConfiguration to a JSON object holding an integer version and a nested
 * configuration. The configuration itself is handed to the calling Gson context.
 */
package com.alnolix.config.json.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.model.VersionedEmvConfiguration
import com.alnolix.emv.common.configuration.EmvConfiguration
import java.lang.reflect.Type

object VersionedEmvConfigurationAdapter : JsonAdapter<VersionedEmvConfiguration> {

    const val FIELD_VERSION = "version"
    const val FIELD_EMV_CONFIGURATION = "configuration"

    override fun serialize(src: VersionedEmvConfiguration?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? {
        src ?: return null

        val jsonObject = JsonObject()

        jsonObject.addProperty(FIELD_VERSION, src.version)
        // Serializing without a type uses the configuration's runtime class, while reading asks
        // for EmvConfiguration, so whatever is registered for that class decides the result.
        jsonObject.add(FIELD_EMV_CONFIGURATION, context.serialize(src.configuration))

        return jsonObject
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): VersionedEmvConfiguration? {
        if (json !is JsonObject) return null

        // The version is required and read as Int, so a missing key makes the read fail.
        val version = json[FIELD_VERSION].asInt
        val configuration: EmvConfiguration = context.deserialize(json[FIELD_EMV_CONFIGURATION], EmvConfiguration::class.java)

        return VersionedEmvConfiguration(version, configuration)
    }
}
