/*
 * Writes RandomSelectionThreshold as a flat JSON object of three integers and reads it back
 * through its builder. It does not use the contactless base adapter.
 */
package com.alnolix.config.json.adapters.emv

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.emv.common.RandomSelectionThreshold
import java.lang.reflect.Type

internal object RandomSelectionThresholdAdapter : JsonAdapter<RandomSelectionThreshold> {
    private const val FIELD_THRESHOLD = "threshold"
    private const val FIELD_TARGET_PERCENTAGE = "targetPercentage"
    private const val FIELD_MAX_TARGET_PERCENTAGE = "maxTargetPercentage"

    override fun serialize(src: RandomSelectionThreshold?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? = src?.let {
        JsonObject().apply {
            addProperty(FIELD_THRESHOLD, it.threshold)
            addProperty(FIELD_TARGET_PERCENTAGE, it.targetPercentage)
            addProperty(FIELD_MAX_TARGET_PERCENTAGE, it.maxTargetPercentage)
        }
    }

    /**
     * Input that is not a JSON object returns null. Otherwise a threshold is always built, and
     * each integer key is applied only when present. For example, {"threshold": 50} sets only the
     * threshold and leaves both percentages at the builder's own values.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): RandomSelectionThreshold? = (json as? JsonObject)?.run {
        RandomSelectionThreshold.Builder().apply {
            get(FIELD_THRESHOLD)?.asInt?.let { setThreshold(it) }
            get(FIELD_TARGET_PERCENTAGE)?.asInt?.let { setTargetPercentage(it) }
            get(FIELD_MAX_TARGET_PERCENTAGE)?.asInt?.let { setMaxTargetPercentage(it) }
        }.build()
    }
}
