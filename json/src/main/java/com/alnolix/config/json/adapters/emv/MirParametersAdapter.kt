/*
 * Maps MirParameters to and from JSON as the common contactless object written by
 * ClessParametersAdapter plus three Mir-specific keys. Serialization lets the shared adapter write
 * the base fields first, then adds its own keys to that same object. Deserialization first
 * rebuilds the common parameters and uses them to seed MirParameters.Builder. If the input is not
 * a JSON object, or either shared step yields null, the result is null.
 */
package com.alnolix.config.json.adapters.emv

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.emv.common.cless.parameters.MirParameters
import java.lang.reflect.Type

internal object MirParametersAdapter : JsonAdapter<MirParameters> {
    /**
     * These key strings define the stored JSON format, so renaming one makes existing
     * configuration unreadable for that field.
     */
    private const val FIELD_TERMINAL_TPM_CAPABILITIES = "terminalTpmCapabilities"
    private const val FIELD_TRANSACTION_RECOVERY_LIMIT = "transactionRecoveryLimit"
    private const val FIELD_DATA_EXCHANGE_TAG_LIST = "dataExchangeTagList"

    override fun serialize(src: MirParameters?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? = src?.let {
        (ClessParametersAdapter.serialize(it, typeOfSrc, context) as? JsonObject)?.apply {
            add(FIELD_TERMINAL_TPM_CAPABILITIES, context.serialize(it.terminalTpmCapabilities))
            add(FIELD_TRANSACTION_RECOVERY_LIMIT, context.serialize(it.transactionRecoveryLimit))
            add(FIELD_DATA_EXCHANGE_TAG_LIST, context.serialize(it.dataExchangeTagList))
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): MirParameters? = (json as? JsonObject)?.run {
        ClessParametersAdapter.deserializeClessParams(this, typeOfT, context)?.let { clessParams ->
            MirParameters.Builder(clessParams).apply {
                setTerminalTpmCapabilities(context.deserialize(get(FIELD_TERMINAL_TPM_CAPABILITIES), ByteArray::class.java))
                get(FIELD_TRANSACTION_RECOVERY_LIMIT)?.asInt?.let { setTransactionRecoveryLimit(it) }
                setDataExchangeTagList(context.deserialize(get(FIELD_DATA_EXCHANGE_TAG_LIST), ByteArray::class.java))
            }.build()
        }
    }
}
