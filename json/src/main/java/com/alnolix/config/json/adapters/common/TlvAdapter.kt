/*
 * Writes a Tlv buffer as the hex string from its own toHexString. It reads by turning the hex into
 * bytes and parsing them with Tlv.from.
 */
package com.alnolix.config.json.adapters.common

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.tlv.Tlv
import com.alnolix.util.toHexBytes
import java.lang.reflect.Type

/**
 * Adapter used to serialize/deserialize [Tlv] buffers from/to JSON as hexadecimal strings, e.g. `"9F1A020250"`.
 */
internal object TlvAdapter : JsonAdapter<Tlv> {

    override fun serialize(src: Tlv?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? =
            src?.let { JsonPrimitive(it.toHexString()) }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): Tlv? =
            (json as? JsonPrimitive)?.asString?.let { Tlv.from(it.toHexBytes()) }
}
