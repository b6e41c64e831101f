/*
 * Maps a VersionedKeyTableConfiguration to a JSON object with an integer version and a keyTables
 * list, handing the list elements to the calling Gson context.
 */
package com.alnolix.config.json.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import com.alnolix.config.json.model.KeyTableTransitionModel
import com.alnolix.config.json.model.VersionedKeyTableConfiguration
import java.lang.reflect.Type

object VersionedKeyTableConfigurationAdapter : JsonAdapter<VersionedKeyTableConfiguration> {

    /**
     * Holds the same generic list type as the public constant in ConfigurationSerializer, so the
     * context writes and reads KeyTableTransitionModel items.
     */
    private val TYPE_KEY_TABLES_LIST = object : TypeToken<List<KeyTableTransitionModel>>() {}.type

    const val FIELD_VERSION = "version"
    const val FIELD_KEY_TABLES = "keyTables"

    override fun serialize(src: VersionedKeyTableConfiguration?,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext
    ): JsonElement? {
        src ?: return null

        val jsonObject = JsonObject()

        jsonObject.addProperty(FIELD_VERSION, src.version)
        // Passing the list type makes the context use the declared element type rather than the
        // runtime list class.
        jsonObject.add(FIELD_KEY_TABLES, context.serialize(src.keyTables, TYPE_KEY_TABLES_LIST))

        return jsonObject
    }

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext
    ): VersionedKeyTableConfiguration? {
        // Non-object input, JSON null included, gives null. Otherwise the version must be present
        // and readable as an Int.
        if (json !is JsonObject) return null

        val version = json[FIELD_VERSION].asInt
        val keyTables: List<KeyTableTransitionModel> = context.deserialize(
            json[FIELD_KEY_TABLES],
            TYPE_KEY_TABLES_LIST)

        return VersionedKeyTableConfiguration(version, keyTables)
    }
}
