/*
 * Stores a SvDialectRevision as an object with a single member, basic, taken from
 * getRevision("BASIC_SET"). Reading builds a new revision from that member's string.
 */
package com.alnolix.config.json.adapters.terminal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.configuration.host.SvDialectRevision
import java.lang.reflect.Type

internal object SvDialectRevisionAdapter : JsonAdapter<SvDialectRevision> {
    private const val FIELD_BASIC = "basic"

    override fun serialize(src: SvDialectRevision?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? = src?.let {
        return JsonObject().apply {
            addProperty(FIELD_BASIC, it.getRevision("BASIC_SET"))
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): SvDialectRevision? = (json as? JsonObject)?.let {
        // When basic is absent the constructor receives "UNSPECIFIED", so an empty object still
        // deserializes.
        return SvDialectRevision(it[FIELD_BASIC]?.asString ?: "UNSPECIFIED")
    }
}
