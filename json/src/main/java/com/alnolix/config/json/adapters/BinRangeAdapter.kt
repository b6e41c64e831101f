/*
 * Maps a BinRange to and from a JSON object with numeric start and end fields.
 */
package com.alnolix.config.json.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.emv.common.BinRange
import java.lang.reflect.Type

object BinRangeAdapter : JsonAdapter<BinRange> {

    private const val FIELD_START = "start"
    private const val FIELD_END = "end"

    override fun serialize(src: BinRange?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? {
        src ?: return null

        val jsonObject = JsonObject()

        jsonObject.addProperty(FIELD_START, src.start)
        jsonObject.addProperty(FIELD_END, src.end)

        return jsonObject
    }

    /**
     * Non-object input, JSON null included, reads back as null. For example, {"start": 100, "end":
     * 199} gives BinRange(100, 199).
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): BinRange? =
            if (json is JsonObject) {
                // Both fields are read as Long and are required, so a missing key makes the read
                // fail instead of falling back to a default.
                val start = json[FIELD_START].asLong
                val end = json[FIELD_END].asLong
                BinRange(start, end)
            } else {
                null
            }
}
