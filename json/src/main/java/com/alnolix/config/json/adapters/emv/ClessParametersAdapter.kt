/*
 * Converts contactless EMV parameters to and from JSON by reusing EmvParametersAdapter for the
 * shared EMV fields and adding a numeric `kernel` field that holds the kernel id.
 */
package com.alnolix.config.json.adapters.emv

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.emv.common.cless.KernelId
import com.alnolix.emv.common.cless.parameters.ClessParameters
import java.lang.reflect.Type

object ClessParametersAdapter : JsonAdapter<ClessParameters> {

    override fun serialize(src: ClessParameters?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? {
        return src?.let {
            EmvParametersAdapter.serialize(it, typeOfSrc, context)?.apply {
                this as JsonObject // Cast is mandatory because we know this adapter uses JsonObjects
                // The kernel id is written as its raw integer and read back through
                // KernelId.newInstance, so both directions depend on that same numeric form.
                addProperty("kernel", it.kernelId.id)
            }
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): ClessParameters? {
        // Non-object input is turned into null here, so deserializeClessParams returns null
        // instead of reading fields.
        return deserializeClessParams(json?.takeIf { it is JsonObject }, typeOfT, context)
    }

    /** Reads the common EMV parameters and the `kernel` id; returns null if [json] is not a JSON object. */
    internal fun deserializeClessParams(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): ClessParameters? {
        // If the shared EMV parameters come back null, `kernel` is never read and the result is
        // null.
        return (json as? JsonObject)?.let { jsonObject ->
            EmvParametersAdapter.deserializeEmvParams(jsonObject, typeOfT, context)?.let { emvParams ->
                ClessParameters.Builder(KernelId.newInstance(jsonObject["kernel"].asInt), emvParams)
            }?.build()
        }
    }

}
