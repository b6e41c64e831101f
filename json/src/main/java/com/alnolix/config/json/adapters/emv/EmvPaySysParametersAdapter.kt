/*
 * Maps one payment system's EmvPaySysParameters to and from a JSON object that holds a "type"
 * discriminator, RID, DOLs, application version numbers, limits, CA public keys, per-AID EMV
 * parameter lists, MAG and QPS parameters. Nested values are passed to the Gson context, so
 * whichever adapters that Gson instance has for those types do the actual encoding. On read, type
 * and RID go to the builder constructor with defaults, and every other field is applied through a
 * setter only when the JSON supplies it.
 */
package com.alnolix.config.json.adapters.emv

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.config.json.type.TYPE_LIMITS_MAP
import com.alnolix.emv.common.AID
import com.alnolix.emv.common.CAPublicKey
import com.alnolix.emv.common.TerminalCapabilities
import com.alnolix.emv.common.configuration.EmvPaySysParameters
import com.alnolix.emv.common.parameters.EmvParameters
import com.alnolix.emv.common.parameters.MagParameters
import com.alnolix.emv.common.parameters.QpsParameters
import java.lang.reflect.Type

internal object EmvPaySysParametersAdapter : JsonAdapter<EmvPaySysParameters> {

    /**
     * The generic list type is captured with a TypeToken because a plain class literal would lose
     * the CAPublicKey element type that Gson needs for each entry.
     */
    private val TYPE_LIST_CA_PUBLIC_KEYS = object : TypeToken<List<CAPublicKey>>() {}.type
    /**
     * Captures the full map type so Gson reads both AID keys and the EmvParameters list values
     * with their own adapters.
     */
    private val TYPE_MAP_AID_LIST_EMV_PARAMETERS = object : TypeToken<Map<AID, List<EmvParameters>>>() {}.type

    /* Name for [EmvPaySysParameters] `type` discriminator.
     */
    private const val FIELD_TYPE = "type"

    /* Name for [EmvPaySysParameters] `RID`.
     */
    private const val FIELD_RID = "rid"

    /* Name for [EmvPaySysParameters] `Terminal Capabilities` field.
     */
    private const val FIELD_TERMINAL_CAPABILITIES = "terminalCapabilities"

    /* Name for [EmvPaySysParameters] `DDOL` field.
     */
    private const val FIELD_DDOL = "ddol"

    /* Name for [EmvPaySysParameters] `TDOL` field.
     */
    private const val FIELD_TDOL = "tdol"

    /* Name for [EmvPaySysParameters] `AVN` field.
     */
    private const val FIELD_AVN = "avn"

    /* Name for [EmvPaySysParameters] `Contactless AVN` field.
     */
    private const val FIELD_CLESS_AVN = "clessAvn"

    /* Name for [EmvPaySysParameters] `limits` field.
     */
    private const val FIELD_LIMITS = "limits"

    /* Name for [EmvPaySysParameters] `CA public keys` field.
     */
    private const val FIELD_CA_PUBLIC_KEYS = "caPublicKeys"

    /* Name for [EmvPaySysParameters] `EMV configuration parameters` field.
     */
    private const val FIELD_EMV_PARAMS = "emvParams"

    /* Name for [EmvPaySysParameters] `MAG configuration parameters` field.
     */
    private const val FIELD_MAG_PARAMS = "magParams"

    /* Name for [EmvPaySysParameters] `Contactless QPS configuration parameters` field.
     */
    private const val FIELD_QPS_PARAMS = "qpsParams"

    /**
     * Returns null for a null source; limits is the only field that can be left out of the output.
     */
    override fun serialize(src: EmvPaySysParameters?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? =
            src?.let {
                JsonObject().apply {
                    addProperty(FIELD_TYPE, it.paySysType)
                    add(FIELD_RID, context.serialize(it.rid))
                    add(FIELD_TERMINAL_CAPABILITIES, context.serialize(it.terminalCapabilities))
                    add(FIELD_DDOL, context.serialize(it.ddol))
                    add(FIELD_TDOL, context.serialize(it.tdol))
                    add(FIELD_AVN, context.serialize(it.avn))
                    add(FIELD_CLESS_AVN, context.serialize(it.clessAvn))
                    // An empty limits map is left out; on read the missing key skips setLimits, so
                    // the builder keeps its own limits value.
                    if (it.limits.isNotEmpty()) add(FIELD_LIMITS, context.serialize(it.limits))
                    add(FIELD_CA_PUBLIC_KEYS, context.serialize(it.caPublicKeys))
                    add(FIELD_EMV_PARAMS, context.serialize(it.emvParameters))
                    add(FIELD_MAG_PARAMS, context.serialize(it.magParameters))
                    add(FIELD_QPS_PARAMS, context.serialize(it.qpsParameters))
                }
            }

    /**
     * A missing "type" falls back to EmvPaySysParameters.DEFAULT and a missing RID to an empty
     * byte array, so the builder can always be created.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): EmvPaySysParameters? =
            (json as? JsonObject)?.let { jobject ->
                EmvPaySysParameters.Builder(
                        jobject[FIELD_TYPE]?.asInt ?: EmvPaySysParameters.DEFAULT,
                        context.deserialize(jobject[FIELD_RID], ByteArray::class.java) ?: byteArrayOf()
                ).apply {
                    // Each optional field follows the same pattern: deserialize through the
                    // context and call the setter only when the result is non-null.
                    context.deserialize<TerminalCapabilities?>(jobject[FIELD_TERMINAL_CAPABILITIES], TerminalCapabilities::class.java)?.also { setTerminalCapabilities(it) }
                    context.deserialize<ByteArray?>(jobject[FIELD_DDOL], ByteArray::class.java)?.also { setDdol(it) }
                    context.deserialize<ByteArray?>(jobject[FIELD_TDOL], ByteArray::class.java)?.also { setTdol(it) }
                    // AVN values are read directly from the JSON primitive as shorts, not through
                    // the context.
                    jobject[FIELD_AVN]?.asShort?.also { setAvn(it) }
                    jobject[FIELD_CLESS_AVN]?.asShort?.also { setClessAvn(it) }
                    // return@run leaves the block when the limits map is null, so setLimits is
                    // never called with null.
                    run { setLimits(context.deserialize(jobject[FIELD_LIMITS], TYPE_LIMITS_MAP) ?: return@run) }
                    context.deserialize<List<CAPublicKey>?>(jobject[FIELD_CA_PUBLIC_KEYS], TYPE_LIST_CA_PUBLIC_KEYS)?.also { setCaPublicKeys(it) }
                    // Each list element is read by the adapter the Gson instance holds for
                    // EmvParameters; with EmvParametersAdapter, its "kernel" field selects the
                    // subtype.
                    context.deserialize<Map<AID, List<EmvParameters>>?>(jobject[FIELD_EMV_PARAMS], TYPE_MAP_AID_LIST_EMV_PARAMETERS)?.also { setEmvParameters(it) }
                    context.deserialize<MagParameters?>(jobject[FIELD_MAG_PARAMS], MagParameters::class.java)?.also { setMagParameters(it) }
                    context.deserialize<QpsParameters?>(jobject[FIELD_QPS_PARAMS], QpsParameters::class.java)?.also { setQpsParameters(it) }
                }.build()
            }

}
