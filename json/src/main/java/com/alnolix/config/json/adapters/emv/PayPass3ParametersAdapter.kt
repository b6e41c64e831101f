/*
 * Maps PayPass3Parameters to and from a JSON object that holds the common contactless fields from
 * ClessParametersAdapter plus four PayPass-specific keys. Reading starts from the rebuilt common
 * parameters. Each specific key is applied only when it is present and decodes, so a missing key
 * leaves the builder's own value.
 */
package com.alnolix.config.json.adapters.emv

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.emv.common.cless.parameters.PayPass3Parameters
import java.lang.reflect.Type

internal object PayPass3ParametersAdapter : JsonAdapter<PayPass3Parameters> {
    private const val FIELD_CDV_SUPPORTED = "cdvSupported"
    private const val FIELD_TRANSACTION_MODE = "transactionMode"
    private const val FIELD_MSTRIPE_AVN = "mStripeAvn"
    private const val FIELD_CVM_CAPABILITIES = "cvmCapabilities"

    @Suppress("DuplicatedCode")
    override fun serialize(src: PayPass3Parameters?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? = src?.let {
        (ClessParametersAdapter.serialize(it, typeOfSrc, context) as? JsonObject)?.apply {
            addProperty(FIELD_CDV_SUPPORTED, it.isCdvSupported)
            // The mode is stored as its raw value, which deserialize reads back as a byte and maps
            // through TransactionMode.getByValue.
            addProperty(FIELD_TRANSACTION_MODE, it.transactionMode.value)
            addProperty(FIELD_MSTRIPE_AVN, it.mStripeAVN)
            add(FIELD_CVM_CAPABILITIES, context.serialize(it.cvmCapabilities))
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): PayPass3Parameters? = (json as? JsonObject)?.run {
        ClessParametersAdapter.deserializeClessParams(this, typeOfT, context)?.let { clessParams ->
            PayPass3Parameters.Builder(clessParams).apply {
                get(FIELD_CDV_SUPPORTED)?.asBoolean?.let { setIsCdvSupported(it) }
                get(FIELD_TRANSACTION_MODE)?.asByte?.let {
                    // An unknown byte gives null here, so the mode is not set and the rest of the
                    // read still succeeds.
                    PayPass3Parameters.TransactionMode.getByValue(it)?.let {
                        setTransactionMode(it)
                    }
                }
                get(FIELD_MSTRIPE_AVN)?.asShort?.let { setMStripeAvn(it) }
                // The type argument lets Gson choose the adapter for CvmCapabilities; an absent
                // key gives null and skips the setter.
                context.deserialize<PayPass3Parameters.CvmCapabilities>(get(FIELD_CVM_CAPABILITIES), PayPass3Parameters.CvmCapabilities::class.java)?.let { setCvmCapabilities(it) }
            }.build()
        }
    }
}
