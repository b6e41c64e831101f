/*
 * Maps MagParameters to a JSON object with a cvmStrategy value and a ranges list. On the way in,
 * the object is rebuilt through its builder.
 */
package com.alnolix.config.json.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import com.alnolix.emv.common.BinRange
import com.alnolix.emv.common.parameters.MagParameters
import java.lang.reflect.Type

object MagParametersAdapter : JsonAdapter<MagParameters> {

    /**
     * Carries the full List<BinRange> type so each element is handled as a BinRange despite
     * erasure.
     */
    private val TYPE_BIN_RANGES_LIST = object : TypeToken<List<BinRange>>() {}.type

    private const val FIELD_CVM_STRATEGY = "cvmStrategy"
    private const val FIELD_RANGES = "ranges"

    override fun serialize(src: MagParameters?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? {
        src ?: return null

        val jsonObject = JsonObject()

        jsonObject.addProperty(FIELD_CVM_STRATEGY, src.cvmStrategy)
        // The list goes through the context, so each range uses whatever adapter the calling Gson
        // has for BinRange.
        jsonObject.add(FIELD_RANGES,
                context.serialize(src.ranges, TYPE_BIN_RANGES_LIST))

        return jsonObject
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): MagParameters? =
            if (json is JsonObject) {
                // Both fields are optional. An absent key yields null from get and from the
                // context, so the matching setter is skipped and the builder keeps its own value.
                MagParameters.Builder().also {
                    json.get(FIELD_CVM_STRATEGY)?.let { el ->
                        it.setCvmStrategy(el.asInt)
                    }
                    context.deserialize<List<BinRange>>(json.get(FIELD_RANGES), TYPE_BIN_RANGES_LIST)?.let { r ->
                        it.setRanges(r)
                    }
                }.build()
            } else {
                null
            }
}
