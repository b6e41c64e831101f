/*
 * Converts a Way4DialectRevision to and from a JSON object with two string properties, "basic" and
 * "extended", taken from the BASIC_SET and EXTENDED_SET revisions. A null source serializes to
 * null, and a null or non-object element deserializes to null.
 */
package com.alnolix.config.json.adapters.terminal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.configuration.host.Way4DialectRevision
import java.lang.reflect.Type

object Way4DialectRevisionAdapter : JsonAdapter<Way4DialectRevision> {

    private const val FIELD_BASIC = "basic"
    private const val FIELD_EXTENDED = "extended"

    override fun serialize(
        src: Way4DialectRevision?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement? {
        return src?.run {
            JsonObject().apply {
                addProperty(FIELD_BASIC, src.getRevision("BASIC_SET"))
                addProperty(FIELD_EXTENDED, src.getRevision("EXTENDED_SET"))
            }
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): Way4DialectRevision? = (json as? JsonObject)?.run {
        // Each property falls back to "UNSPECIFIED" on its own when absent, so {"basic":"2"}
        // yields basic "2" and extended "UNSPECIFIED".
        Way4DialectRevision(
            get(FIELD_BASIC)?.asString ?: "UNSPECIFIED",
            get(FIELD_EXTENDED)?.asString ?: "UNSPECIFIED"
        )
    }
}
