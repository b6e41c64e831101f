/*
 * Maps a VersionedTerminalConfiguration to and from a JSON object holding an integer version and a
 * configuration member. The TerminalConfiguration itself goes through the Gson context, so the
 * adapters registered for it and its nested types on that Gson instance do the real work.
 */
package com.alnolix.config.json.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.model.VersionedTerminalConfiguration
import com.alnolix.configuration.terminal.TerminalConfiguration
import java.lang.reflect.Type

internal object VersionedTerminalConfigurationAdapter : JsonAdapter<VersionedTerminalConfiguration> {

    const val FIELD_VERSION = "version"
    const val FIELD_CONFIGURATION = "configuration"

    override fun serialize(src: VersionedTerminalConfiguration?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? {
        // With no source, no JSON element is produced.
        src ?: return null

        val jsonObject = JsonObject()

        jsonObject.addProperty(FIELD_VERSION, src.version)
        jsonObject.add(FIELD_CONFIGURATION, context.serialize(src.configuration))

        return jsonObject
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): VersionedTerminalConfiguration? {
        // Non-object input, such as a bare value or JSON null, gives null.
        if (json !is JsonObject) return null

        // The version must be present and numeric, or asInt throws before the configuration is
        // read.
        val version = json[FIELD_VERSION].asInt
        val configuration: TerminalConfiguration = context.deserialize(json[FIELD_CONFIGURATION], TerminalConfiguration::class.java)

        return VersionedTerminalConfiguration(version, configuration)
    }
}
