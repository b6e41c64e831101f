/*
 * Writes a ReceiptType as a JSON string from its toString and reads it back through
 * ReceiptType.valueOf, so the round trip holds only while toString returns text that valueOf
 * accepts.
 */
package com.alnolix.config.json.adapters.terminal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.configuration.receipt.ReceiptType
import java.lang.reflect.Type

internal object ReceiptTypeAdapter : JsonAdapter<ReceiptType> {

    override fun serialize(src: ReceiptType?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? = src?.let {
        return JsonPrimitive(it.toString())
    }

    /**
     * Any element that is not a primitive, including JSON null, gives null.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): ReceiptType? = (json as? JsonPrimitive)?.let {
        return it.asString?.let { value -> ReceiptType.valueOf(value) }
    }
}
