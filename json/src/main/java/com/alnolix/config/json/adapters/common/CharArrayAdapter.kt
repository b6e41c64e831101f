/*
 * Writes a char array as a JSON string and reads a string back into a new char array. A null array
 * writes null, and non-primitive JSON reads as null.
 */
package com.alnolix.config.json.adapters.common

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import java.lang.reflect.Type

/**
 * Adapter used to serialize/deserialize [CharArray] objects (e.g. passwords) from/to JSON as plain strings.
 */
internal object CharArrayAdapter : JsonAdapter<CharArray> {

    override fun serialize(src: CharArray?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? =
            src?.let { JsonPrimitive(String(it)) }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): CharArray? =
            (json as? JsonPrimitive)?.asString?.toCharArray()
}
