/*
 * Writes a byte array as a single hex string through the util toHexString and reads it back with
 * toHexBytes. A null array writes null, and any JSON other than a primitive reads as null.
 */
package com.alnolix.config.json.adapters.common

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.util.toHexBytes
import com.alnolix.util.toHexString
import java.lang.reflect.Type

/**
 * Adapter used to serialize/deserialize [ByteArray] objects from/to JSON as hexadecimal strings, e.g. `"A000000003"`.
 */
internal object ByteArrayAdapter : JsonAdapter<ByteArray> {

    /**
     * SaveLoadTest expects the RID bytes A0 00 00 00 03 to appear as "A000000003".
     */
    override fun serialize(src: ByteArray?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? =
            src?.let { JsonPrimitive(it.toHexString()) }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): ByteArray? =
            (json as? JsonPrimitive)?.asString?.toHexBytes()
}
