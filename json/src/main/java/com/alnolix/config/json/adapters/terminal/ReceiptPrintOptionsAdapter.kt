/*
 * Maps ReceiptPrintOptions to a JSON object with four numeric members, general, noCvm, decline and
 * error, and rebuilds it from the same four.
 */
package com.alnolix.config.json.adapters.terminal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.configuration.receipt.ReceiptPrintOptions
import java.lang.reflect.Type

internal object ReceiptPrintOptionsAdapter : JsonAdapter<ReceiptPrintOptions> {

    private const val FIELD_GENERAL = "general"
    private const val FIELD_NO_CVM = "noCvm"
    private const val FIELD_DECLINE = "decline"
    private const val FIELD_ERROR = "error"

    override fun serialize(src: ReceiptPrintOptions?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? = src?.let {
        return JsonObject().apply {
            addProperty(FIELD_GENERAL, it.generalReceipt)
            addProperty(FIELD_NO_CVM, it.noCvmReceipt)
            addProperty(FIELD_DECLINE, it.declineReceipt)
            addProperty(FIELD_ERROR, it.errorReceipt)
        }
    }

    /**
     * Values go to the constructor by position, so this order must match its parameters. Each
     * lookup has no null check, so all four members must be present and readable as ints.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): ReceiptPrintOptions? = (json as? JsonObject)?.let {
        return ReceiptPrintOptions(
                it[FIELD_GENERAL].asInt,
                it[FIELD_NO_CVM].asInt,
                it[FIELD_DECLINE].asInt,
                it[FIELD_ERROR].asInt
        )
    }
}
