/*
 * Converts merchant configuration to and from JSON. Identifiers are plain string entries, the EMV
 * configuration and receipt options are delegated to the Gson context, and the properties map uses
 * an explicit map type. Reading applies each entry only when it is present and leaves the rest to
 * the builder, so a partial object still builds.
 */
package com.alnolix.config.json.adapters.terminal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.config.json.type.TYPE_MAP_STRING_STRING
import com.alnolix.configuration.merchant.MerchantConfiguration
import com.alnolix.configuration.receipt.ReceiptOptions
import com.alnolix.emv.common.configuration.EmvConfiguration
import java.lang.reflect.Type

internal object MerchantConfigurationAdapter : JsonAdapter<MerchantConfiguration> {

    const val FIELD_MID = "mid"
    const val FIELD_MCC = "mcc"
    const val FIELD_KEY_TABLE = "keyTable"
    const val FIELD_EMV_CONFIGURATION = "emvConfiguration"
    const val FIELD_RECEIPT_OPTIONS = "receiptOptions"
    const val FIELD_PROPERTIES = "properties"

    /**
     * Passing this type in both directions keeps the key and value types that erasure would drop
     * from src.properties.
     */
    val TYPE_PROPERTIES_MAP: Type = TYPE_MAP_STRING_STRING

    override fun serialize(
        src: MerchantConfiguration?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement? {
        if (src == null) {
            return null
        }

        return JsonObject().apply {
            addProperty(FIELD_MID, src.mid)
            addProperty(FIELD_MCC, src.mcc)
            addProperty(FIELD_KEY_TABLE, src.keyTable)
            add(FIELD_EMV_CONFIGURATION, context.serialize(src.emvConfiguration))
            add(FIELD_RECEIPT_OPTIONS, context.serialize(src.receiptOptions))
            add(FIELD_PROPERTIES, context.serialize(src.properties, TYPE_PROPERTIES_MAP))
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): MerchantConfiguration? {
        // Anything other than a JSON object, null included, yields null.
        if (json == null || json !is JsonObject) {
            return null
        }

        return MerchantConfiguration.Builder().apply {
            // A missing key gives null from the lookup, so the safe calls skip the setter.
            json[FIELD_MID]?.asString?.let { setMid(it) }
            json[FIELD_MCC]?.asString?.let { setMcc(it) }
            json[FIELD_KEY_TABLE]?.asString?.let { setKeyTable(it) }

            // Nested objects are read by the context using their class. A null result, as for a
            // missing key, leaves the builder's value in place.
            context.deserialize<EmvConfiguration>(
                json[FIELD_EMV_CONFIGURATION],
                EmvConfiguration::class.java
            )?.let { setEmvConfiguration(it) }

            context.deserialize<ReceiptOptions>(
                json[FIELD_RECEIPT_OPTIONS],
                ReceiptOptions::class.java
            )?.let { setReceiptOptions(it) }

            context.deserialize<Map<String,String>>(
                json[FIELD_PROPERTIES],
                TYPE_PROPERTIES_MAP
            )?.let { setProperties(it) }

        }.build()
    }
}
