/*
 * Maps card options to a JSON object with one entry, the card wait timeout. The timeout is handed
 * to the Gson context in both directions, so its JSON format is set by whatever adapter that
 * context has for Timeout.
 */
package com.alnolix.config.json.adapters.terminal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.common.time.Timeout
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.configuration.card.CardOptions
import java.lang.reflect.Type

internal object CardOptionsAdapter : JsonAdapter<CardOptions> {

    private const val FIELD_CARD_WAIT_TIMEOUT = "cardWaitTimeout"

    override fun serialize(
        src: CardOptions?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement? {
        if (src == null) {
            return null
        }

        return JsonObject().apply {
            add(FIELD_CARD_WAIT_TIMEOUT, context.serialize(src.cardWaitTimeout))
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): CardOptions? {
        // A null or non-object element yields null before any field is touched.
        val obj = json as? JsonObject ?: return null

        return CardOptions.Builder().apply {
            // When the context yields null, as it does for a missing key, the setter is skipped
            // and the builder keeps its own timeout.
            context.deserialize<Timeout>(obj[FIELD_CARD_WAIT_TIMEOUT], Timeout::class.java)?.let {
                setCardWaitTimeout(it)
            }
        }.build()
    }
}
