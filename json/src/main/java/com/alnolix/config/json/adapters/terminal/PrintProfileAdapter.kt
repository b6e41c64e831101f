/*
 * Maps a print profile to a JSON object with separate cashier and customer receipt print options.
 * The Gson context converts each of them as ReceiptPrintOptions in both directions.
 */
package com.alnolix.config.json.adapters.terminal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.configuration.receipt.PrintProfile
import com.alnolix.configuration.receipt.ReceiptPrintOptions
import java.lang.reflect.Type

internal object PrintProfileAdapter : JsonAdapter<PrintProfile> {

    private const val FIELD_CASHIER = "cashier"
    private const val FIELD_CUSTOMER = "customer"

    override fun serialize(
        src: PrintProfile?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement? {
        if (src == null) {
            return null
        }

        return JsonObject().apply {
            add(FIELD_CASHIER, context.serialize(src.cashierPrintOptions))
            add(FIELD_CUSTOMER, context.serialize(src.customerPrintOptions))
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): PrintProfile? {
        // A null or non-object element yields null. Otherwise the profile is built directly from
        // both entries, with no builder to supply defaults.
        val obj = json as? JsonObject ?: return null
        // Cashier options come first and customer options second, matching the constructor's
        // parameter order as used here. A missing key is passed to the context as a null element.
        return PrintProfile(
            context.deserialize(obj[FIELD_CASHIER], ReceiptPrintOptions::class.java),
            context.deserialize(obj[FIELD_CUSTOMER], ReceiptPrintOptions::class.java)
        )
    }
}
