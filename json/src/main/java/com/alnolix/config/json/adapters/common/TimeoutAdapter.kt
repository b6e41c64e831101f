/*
 * Writes a Timeout as its milliseconds number and reads a number back through the one-argument
 * Timeout constructor. A null timeout writes null, and non-primitive JSON reads as null.
 */
package com.alnolix.config.json.adapters.common

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.alnolix.common.time.Timeout
import com.alnolix.config.json.adapters.JsonAdapter
import java.lang.reflect.Type

/**
 * Adapter used to serialize/deserialize [Timeout] objects from/to JSON as a number of milliseconds.
 */
internal object TimeoutAdapter : JsonAdapter<Timeout> {

    override fun serialize(src: Timeout?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? =
            src?.let { JsonPrimitive(it.milliseconds) }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): Timeout? =
            (json as? JsonPrimitive)?.let { Timeout(it.asLong) }
}
