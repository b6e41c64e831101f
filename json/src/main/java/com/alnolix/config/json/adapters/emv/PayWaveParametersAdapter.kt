/*
 * Converts PayWaveParameters to and from JSON by layering two byte-array fields on top of the
 * common contactless object that ClessParametersAdapter produces and reads. A non-object input, or
 * a null from the shared serialize or deserialize step, makes the result null.
 */
package com.alnolix.config.json.adapters.emv

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.emv.common.cless.parameters.PayWaveParameters
import java.lang.reflect.Type

internal object PayWaveParametersAdapter : JsonAdapter<PayWaveParameters> {
    private const val FIELD_TRANSACTION_QUALIFIERS = "transactionQualifiers"
    private const val FIELD_CARD_READER_CONFIGURATION = "cardReaderConfiguration"

    override fun serialize(src: PayWaveParameters?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? = src?.let {
        (ClessParametersAdapter.serialize(it, typeOfSrc, context) as? JsonObject)?.apply {
            add(FIELD_TRANSACTION_QUALIFIERS, context.serialize(it.transactionQualifiers))
            add(FIELD_CARD_READER_CONFIGURATION, context.serialize(it.cardReaderConfiguration))
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): PayWaveParameters? = (json as? JsonObject)?.run {
        ClessParametersAdapter.deserializeClessParams(this, typeOfT, context)?.let { clessParams ->
            PayWaveParameters.Builder(clessParams).apply {
                // These setters run unconditionally, so a missing key hands the builder null,
                // since Gson deserializes an absent element to null.
                setTransactionQualifiers(context.deserialize(get(FIELD_TRANSACTION_QUALIFIERS), ByteArray::class.java))
                setCardReaderConfiguration(context.deserialize(get(FIELD_CARD_READER_CONFIGURATION), ByteArray::class.java))
            }.build()
        }
    }
}
