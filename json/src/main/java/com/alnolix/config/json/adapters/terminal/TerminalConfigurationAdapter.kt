/*
 * Converts TerminalConfiguration to and from a JSON object. The object holds the terminal id,
 * dialect options, hosts, operations, currencies, card and batch options, merchants and a string
 * property map. Nested values are handed to the Gson context, so each is handled by whatever the
 * context resolves for its type. The lists carry their full generic types through TypeToken.
 * Deserializing fills a TerminalConfiguration.Builder member by member and builds once.
 */
package com.alnolix.config.json.adapters.terminal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.config.json.type.TYPE_MAP_STRING_STRING
import com.alnolix.configuration.batch.BatchOptions
import com.alnolix.configuration.card.CardOptions
import com.alnolix.configuration.host.DialectOptions
import com.alnolix.configuration.host.HostConfiguration
import com.alnolix.configuration.merchant.MerchantConfiguration
import com.alnolix.configuration.operation.OperationConfig
import com.alnolix.configuration.terminal.TerminalConfiguration
import java.lang.reflect.Type
import java.util.Currency

internal object TerminalConfigurationAdapter : JsonAdapter<TerminalConfiguration> {

    // Fields
    const val FIELD_TID = "tid"
    /**
     * Unlike the other adapters' keys these are not private, so other code in the module can use
     * the same names.
     */
    const val FIELD_DIALECT_OPTIONS = "dialectOptions"
    const val FIELD_HOSTS = "hosts"
    const val FIELD_OPERATIONS = "operations"
    const val FIELD_CURRENCIES = "currencies"
    const val FIELD_CARD_OPTIONS = "cardOptions"
    const val FIELD_BATCH_OPTIONS = "batchOptions"
    const val FIELD_MERCHANTS = "merchants"
    const val FIELD_PROPERTIES = "properties"

    // Sub types
    private val TYPE_HOSTS_LIST = object : TypeToken<List<HostConfiguration>>() {}.type
    /**
     * TypeToken subclasses keep the element types that class literals would erase. This lets the
     * context handle HostConfiguration, OperationConfig, Currency and MerchantConfiguration
     * elements by type.
     */
    private val TYPE_OPERATIONS_CONFIG_LIST = object : TypeToken<List<OperationConfig>>() {}.type
    private val TYPE_CURRENCIES_LIST = object : TypeToken<List<Currency>>() {}.type
    private val TYPE_MERCHANT_CONFIGURATIONS = object : TypeToken<List<MerchantConfiguration>>() {}.type
    private val TYPE_PROPERTIES = TYPE_MAP_STRING_STRING

    /**
     * A null source gives null; otherwise all nine members are written, and values passed without
     * a type are written by their runtime class.
     */
    override fun serialize(src: TerminalConfiguration?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? = src?.let {
        return JsonObject().apply {
            addProperty(FIELD_TID, it.tid)
            add(FIELD_DIALECT_OPTIONS, context.serialize(it.dialectOptions))
            add(FIELD_HOSTS, context.serialize(it.hosts, TYPE_HOSTS_LIST))
            add(FIELD_OPERATIONS, context.serialize(it.operations, TYPE_OPERATIONS_CONFIG_LIST))
            add(FIELD_CURRENCIES, context.serialize(it.currencies, TYPE_CURRENCIES_LIST))
            add(FIELD_CARD_OPTIONS, context.serialize(it.cardOptions))
            add(FIELD_BATCH_OPTIONS, context.serialize(it.batchOptions))
            add(FIELD_MERCHANTS, context.serialize(it.merchants, TYPE_MERCHANT_CONFIGURATIONS))
            add(FIELD_PROPERTIES, context.serialize(it.properties, TYPE_PROPERTIES))
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): TerminalConfiguration? = (json as? JsonObject)?.let {
        return TerminalConfiguration.Builder().apply {
            // tid is read without a null check, so it must be present.
            setTid(it[FIELD_TID].asString)
            // Dialect options, hosts, operations, currencies and, further down, merchants go to
            // their setters even when the member is missing. In that case the context returns null
            // and that null is passed on.
            setDialectOptions(context.deserialize(it[FIELD_DIALECT_OPTIONS], DialectOptions::class.java))
            setHosts(context.deserialize(it[FIELD_HOSTS], TYPE_HOSTS_LIST))
            setOperations(context.deserialize(it[FIELD_OPERATIONS], TYPE_OPERATIONS_CONFIG_LIST))
            setCurrencies(context.deserialize(it[FIELD_CURRENCIES], TYPE_CURRENCIES_LIST))
            // Card options, batch options and properties are set only when present, so a missing
            // member leaves the builder unchanged for that field.
            context.deserialize<CardOptions>(it[FIELD_CARD_OPTIONS], CardOptions::class.java)?.let { options ->
                setCardOptions(options)
            }
            context.deserialize<BatchOptions>(it[FIELD_BATCH_OPTIONS], BatchOptions::class.java)?.let { options ->
                setBatchOptions(options)
            }
            setMerchants(context.deserialize(it[FIELD_MERCHANTS], TYPE_MERCHANT_CONFIGURATIONS))
            context.deserialize<Map<String, String>>(it[FIELD_PROPERTIES], TYPE_PROPERTIES)?.let { propertiesMap ->
                setProperties(propertiesMap)
            }
        }.build()
    }
}
