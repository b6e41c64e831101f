/*
 * Converts host configurations to and from JSON objects. Every host gets address, port, transport
 * type, priority and retries; SecuredHostConfiguration instances also get the secured flag, the
 * certificate path and the password. On reading, the secured flag decides which builder is used,
 * so the secured fields are read first. The shared fields are then applied to that builder before
 * build.
 */
package com.alnolix.config.json.adapters.host

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.configuration.host.HostConfiguration
import com.alnolix.configuration.host.SecuredHostConfiguration
import java.lang.reflect.Type

internal object HostConfigurationAdapter : JsonAdapter<HostConfiguration> {

    private const val FIELD_SECURED = "secured"
    private const val FIELD_ADDRESS = "address"
    private const val FIELD_PORT = "port"
    private const val FIELD_TRANSPORT_TYPE = "transportType"
    private const val FIELD_P12_FILE_PATH = "p12FilePath"
    private const val FIELD_PASSWORD = "password"
    private const val FIELD_PRIORITY = "priority"
    private const val FIELD_RETRIES = "retries"

    override fun serialize(
        src: HostConfiguration?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement? {
        if (src == null) {
            return null
        }

        return JsonObject().apply {
            addProperty(FIELD_ADDRESS, src.address)
            addProperty(FIELD_PORT, src.port)
            addProperty(FIELD_TRANSPORT_TYPE, src.transportType)
            addProperty(FIELD_PRIORITY, src.priority)
            addProperty(FIELD_RETRIES, src.retries)
            // The secured flag is written only for secured hosts. Plain hosts omit it, and
            // deserialize treats an absent flag as false.
            if (src is SecuredHostConfiguration) {
                addProperty(FIELD_SECURED, true)
                addProperty(FIELD_P12_FILE_PATH, src.p12FilePath)
                // The password goes through the context rather than addProperty, so its JSON form
                // is whatever Gson produces for its type. deserialize reads it back as a
                // CharArray.
                add(FIELD_PASSWORD, context.serialize(src.password))
            }
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): HostConfiguration? {
        if (json == null) {
            return null
        }

        // Unlike the other adapters, a non-object element is not turned into null: this cast
        // throws ClassCastException.
        val obj = json as JsonObject

        val builder = if (obj[FIELD_SECURED]?.asBoolean == true) {
            SecuredHostConfiguration.Builder()
                .setP12FilePath(obj[FIELD_P12_FILE_PATH].asString)
                .setPassword(
                    context.deserialize(
                        obj[FIELD_PASSWORD],
                        CharArray::class.java
                    )
                )
        } else {
            HostConfiguration.Builder()
        }

        // Address, port and transport type are required: if a key is missing, the accessor call on
        // the null element throws.
        builder.setAddress(obj[FIELD_ADDRESS].asString)
            .setPort(obj[FIELD_PORT].asInt)
            .setTransportType(obj[FIELD_TRANSPORT_TYPE].asString)

        // Priority and retries are optional; when they are absent, the builder keeps its own
        // values.
        obj[FIELD_PRIORITY]?.let {
            builder.setPriority(it.asInt)
        }

        obj[FIELD_RETRIES]?.let {
            builder.setRetries(it.asInt)
        }

        return builder.build()
    }
}
