/*
 * Maps batch options to a JSON object that holds only the number of batches to keep. Both
 * directions use the same key, so serialize output round-trips through deserialize.
 */
package com.alnolix.config.json.adapters.terminal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.configuration.batch.BatchOptions
import java.lang.reflect.Type

internal object BatchOptionsAdapter : JsonAdapter<BatchOptions> {

    private const val FIELD_BATCHES_TO_KEEP = "batchesToKeep"

    override fun serialize(
        src: BatchOptions?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement? {
        if (src == null) {
            return null
        }

        return JsonObject().apply {
            addProperty(FIELD_BATCHES_TO_KEEP, src.batchesToKeep)
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): BatchOptions? {
        // A null or non-object element yields null rather than an exception. An object without
        // batchesToKeep still builds and leaves that setting to the builder.
        val obj = json as? JsonObject ?: return null

        return BatchOptions.Builder().apply {
            obj[FIELD_BATCHES_TO_KEEP]?.let {
                setBatchesToKeep(it.asInt)
            }
        }.build()
    }
}
