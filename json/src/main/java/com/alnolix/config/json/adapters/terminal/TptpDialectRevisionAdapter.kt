/*
 * Converts a TptpDialectRevision to and from a JSON object with one string property, "basic". A
 * null source serializes to null, and a null or non-object element deserializes to null.
 */
package com.alnolix.config.json.adapters.terminal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.configuration.host.TptpDialectRevision
import java.lang.reflect.Type

object TptpDialectRevisionAdapter : JsonAdapter<TptpDialectRevision> {

    private const val FIELD_BASIC = "basic"

    override fun serialize(
        src: TptpDialectRevision?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement? {
        return src?.run {
            JsonObject().apply {
                // Only the BASIC_SET revision is written, and deserialize reads it back from the
                // same property.
                addProperty(FIELD_BASIC, src.getRevision("BASIC_SET"))
            }
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): TptpDialectRevision? = (json as? JsonObject)?.run {
        // An absent "basic" property falls back to "UNSPECIFIED", so an empty object still yields
        // an instance.
        TptpDialectRevision(
            get(FIELD_BASIC)?.asString ?: "UNSPECIFIED"
        )
    }
}
