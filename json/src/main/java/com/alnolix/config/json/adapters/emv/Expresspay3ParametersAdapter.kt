/*
 * Handles ExpressPay 3 contactless parameters, which are the common contactless parameters plus
 * terminal capabilities, terminal transaction capabilities and dynamic reader limits.
 * Serialization takes the JSON object produced by ClessParametersAdapter and adds the three extra
 * fields to it. Deserialization first builds the common part with
 * ClessParametersAdapter.deserializeClessParams and then wraps it in
 * ExpressPay3Parameters.Builder. If either common step yields null, the whole result is null.
 */
package com.alnolix.config.json.adapters.emv

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.config.json.type.TYPE_INDEXED_DYNAMIC_LIMITS_MAP
import com.alnolix.emv.common.cless.parameters.ExpressPay3Parameters
import com.alnolix.util.toHexBytes
import com.alnolix.util.toHexString
import java.lang.reflect.Type

internal object Expresspay3ParametersAdapter : JsonAdapter<ExpressPay3Parameters> {

    /**
     * Name for [ExpressPay3Parameters] `Terminal Capabilities` field.
     */
    private const val FIELD_TERMINAL_CAPABILITIES = "terminalCapabilities"
    /* Name for [ExpressPay3Parameters] `Terminal Transaction Capabilities` field.
     */
    private const val FIELD_TRANSACTION_CAPABILITIES = "terminalTransactionCapabilities"
    /* Name for [ExpressPay3Parameters] `Dynamic Reader Limits` field.
     */
    private const val FIELD_DYNAMIC_LIMITS = "dynamicLimits"

    override fun serialize(src: ExpressPay3Parameters?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? =
            src?.let {
                (ClessParametersAdapter.serialize(it, typeOfSrc, context) as? JsonObject)?.apply {
                    // Terminal capabilities are written as a hex string rather than through the
                    // context; a null value gives a JSON null.
                    addProperty(FIELD_TERMINAL_CAPABILITIES, it.terminalCapabilities?.toHexString())
                    add(FIELD_TRANSACTION_CAPABILITIES, context.serialize(it.terminalTransactionCapabilities))
                    // Empty dynamic limits are left out, and on read the missing key leaves the
                    // builder's limits unset.
                    if (it.dynamicLimits.isNotEmpty()) add(FIELD_DYNAMIC_LIMITS, context.serialize(it.dynamicLimits))
                }
            }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): ExpressPay3Parameters? =
            (json as? JsonObject)?.let { jobject ->
                ClessParametersAdapter.deserializeClessParams(jobject, typeOfT, context)?.let { cless ->
                    ExpressPay3Parameters.Builder(cless).apply {
                        // Only the first decoded byte is kept, so the hex string must decode to at
                        // least one byte, or first() throws.
                        setTerminalCapabilities(jobject[FIELD_TERMINAL_CAPABILITIES]?.asString?.toHexBytes()?.first())
                        // Unlike the other fields, this setter is also called when the value is
                        // absent, so it receives null.
                        setTerminalTransactionCapabilities(context.deserialize<ByteArray?>(jobject[FIELD_TRANSACTION_CAPABILITIES], ByteArray::class.java))
                        // return@run skips setDynamicReaderLimits when the map is absent, so the
                        // setter is never passed null.
                        run { setDynamicReaderLimits(context.deserialize(jobject[FIELD_DYNAMIC_LIMITS], TYPE_INDEXED_DYNAMIC_LIMITS_MAP) ?: return@run) }
                    }.build()
                }
            }

}
