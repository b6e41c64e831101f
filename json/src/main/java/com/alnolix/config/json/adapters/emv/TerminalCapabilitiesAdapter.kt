/*
 * Maps TerminalCapabilities to and from a JSON object holding the common and additional byte
 * arrays, with each array encoded and decoded by the Gson context.
 */
package com.alnolix.config.json.adapters.emv

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.emv.common.TerminalCapabilities
import java.lang.reflect.Type

internal object TerminalCapabilitiesAdapter : JsonAdapter<TerminalCapabilities> {
    private const val FIELD_COMMON = "common"
    private const val FIELD_ADDITIONAL = "additional"

    override fun serialize(src: TerminalCapabilities?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? = src?.let {
        JsonObject().apply {
            add(FIELD_COMMON, context.serialize(it.common))
            add(FIELD_ADDITIONAL, context.serialize(it.additional))
        }
    }

    /**
     * Non-object input returns null without calling the builder. Any JSON object is passed to the
     * builder, and a missing key passes null to its setter.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): TerminalCapabilities? = (json as? JsonObject)?.run {
        TerminalCapabilities.Builder().apply {
            setCommon(context.deserialize(get(FIELD_COMMON), ByteArray::class.java))
            setAdditional(context.deserialize(get(FIELD_ADDITIONAL), ByteArray::class.java))
        }.build()
    }
}
