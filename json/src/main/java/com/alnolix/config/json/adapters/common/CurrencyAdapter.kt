/*
 * Writes a Currency as its code string and reads it back through Currency.getInstance. A null
 * currency writes null, and non-primitive JSON reads as null.
 */
package com.alnolix.config.json.adapters.common

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import java.lang.reflect.Type
import java.util.Currency

/**
 * Adapter used to serialize/deserialize [Currency] objects from/to JSON as ISO 4217 codes, e.g. `"EUR"`.
 */
internal object CurrencyAdapter : JsonAdapter<Currency> {

    override fun serialize(src: Currency?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? =
            src?.let { JsonPrimitive(it.currencyCode) }

    /**
     * An unknown code makes Currency.getInstance throw IllegalArgumentException, which escapes
     * from deserialize.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): Currency? =
            (json as? JsonPrimitive)?.asString?.let { Currency.getInstance(it) }
}
