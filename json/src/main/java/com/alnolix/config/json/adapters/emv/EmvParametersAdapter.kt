/*
 * Converts EmvParameters to and from Gson JSON objects, using an integer "kernel" field to choose
 * which adapter rebuilds the object on read. Serialization writes the EMV kernel id together with
 * the random selection threshold, TAC and extra TLV. Deserialization reads the kernel id and uses
 * the plain EMV builder when the id is EMV or the key is absent. Otherwise it hands the whole
 * object to the matching kernel adapter, and ClessParametersAdapter takes any id not listed.
 * deserializeEmvParams is internal, so other adapters in the module can call it.
 */
package com.alnolix.config.json.adapters.emv

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.emv.common.RandomSelectionThreshold
import com.alnolix.emv.common.Tac
import com.alnolix.emv.common.cless.KernelId
import com.alnolix.emv.common.parameters.EmvParameters
import com.alnolix.tlv.Tlv
import java.lang.reflect.Type

/**
 * Default adapter for deserialization of all abstract [EmvParameters] descendants
 */
internal object EmvParametersAdapter : JsonAdapter<EmvParameters> {

    /* Name for [EmvParameters] `kernel` discriminator
     */
    const val FIELD_KERNEL = "kernel"

    /* Name for [EmvParameters] `randomThreshold` JSON field.
     */
    private const val FIELD_RANDOM_SELECTION = "randomThreshold"
    /* Name for [EmvParameters] `tac` JSON field.
     */
    private const val FIELD_TAC = "tac"
    /* Name for [Tlv] `tlv` JSON field.
     */
    private const val FIELD_TLV = "tlv"

    /**
     * Builds a plain EmvParameters from the three common fields and returns null when the element
     * is not a JSON object; typeOfT is not used.
     */
    internal fun deserializeEmvParams(json: JsonElement?,
                                      typeOfT: Type?,
                                      context: JsonDeserializationContext
    ): EmvParameters? {
        val jobject = json as? JsonObject ?: return null
        return EmvParameters.Builder().apply {
            // A missing key gives null from get, and Gson's context turns a null element into
            // null, so an absent field is skipped and the builder keeps its own value.
            context.deserialize<RandomSelectionThreshold?>(jobject.get(FIELD_RANDOM_SELECTION), RandomSelectionThreshold::class.java)?.also { setRandomThreshold(it) }
            context.deserialize<Tac?>(jobject.get(FIELD_TAC), Tac::class.java)?.also { setTac(it) }
            context.deserialize<Tlv?>(jobject.get(FIELD_TLV), Tlv::class.java)?.also { setExtras(it) }
        }.build()
    }

    /**
     * Returns null for a null source; otherwise the kernel id written is always EMV, whatever the
     * runtime type of src.
     */
    override fun serialize(src: EmvParameters?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? =
            src?.let {
                JsonObject().apply {
                    addProperty(FIELD_KERNEL, KernelId.EMV.id)
                    add(FIELD_RANDOM_SELECTION, context.serialize(it.randomThreshold))
                    add(FIELD_TAC, context.serialize(it.tac))
                    add(FIELD_TLV, context.serialize(it.extras))
                }
            }

    /**
     * Only an absent "kernel" key yields null here; an explicit JSON null or a non-numeric value
     * makes asInt throw.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): EmvParameters? =
            (json as? JsonObject)?.let { jobject ->
                jobject.get(FIELD_KERNEL)?.asInt.let { kernel ->
                    when (kernel) {
                        // Because null shares this branch, JSON without a kernel field is read as
                        // plain EMV parameters.
                        KernelId.EMV.id, null -> deserializeEmvParams(jobject, typeOfT, context)
                        // Each listed id goes to its own kernel adapter with the same object and
                        // context; an id that matches none of these falls to
                        // ClessParametersAdapter.
                        KernelId.PAYPASS_3.id -> PayPass3ParametersAdapter.deserialize(jobject, typeOfT, context)
                        KernelId.PAYWAVE.id -> PayWaveParametersAdapter.deserialize(jobject, typeOfT, context)
                        KernelId.MIR.id -> MirParametersAdapter.deserialize(jobject, typeOfT, context)
                        KernelId.QPBOC.id -> QpbocParametersAdapter.deserialize(jobject, typeOfT, context)
                        KernelId.EXPRESSPAY_3.id -> Expresspay3ParametersAdapter.deserialize(jobject, typeOfT, context)
                        else -> ClessParametersAdapter.deserialize(jobject, typeOfT, context)
                    }
                }
            }

}
