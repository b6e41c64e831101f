/*
 * Converts dialect options to and from JSON. Dialect name, key scheme, MAC flag and a
 * string-to-string properties map are plain entries, while the revision is written only when it is
 * a specified one. Reading sets the dialect first because the revision's Gson type depends on it:
 * the dialect name picks one of three revision types, and the context then deserializes that
 * entry.
 */
package com.alnolix.config.json.adapters.terminal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.config.json.type.TYPE_MAP_STRING_STRING
import com.alnolix.config.json.type.TYPE_SV_DIALECT_REVISION
import com.alnolix.config.json.type.TYPE_TPTP_DIALECT_REVISION
import com.alnolix.config.json.type.TYPE_WAY4_DIALECT_REVISION
import com.alnolix.configuration.host.DialectOptions
import com.alnolix.configuration.host.DialectRevision
import com.alnolix.configuration.host.UnspecifiedDialectRevision
import java.lang.reflect.Type

internal object DialectOptionsAdapter : JsonAdapter<DialectOptions> {

    private const val FIELD_DIALECT = "dialect"
    private const val FIELD_REVISION = "revision"
    private const val FIELD_KEY_SCHEME = "keyScheme"
    private const val FIELD_USE_MAC = "useMac"
    private const val FIELD_PROPERTIES = "properties"

    /**
     * Used when reading properties, where erasure would otherwise lose the map's key and value
     * types.
     */
    private val TYPE_PROPERTIES: Type = TYPE_MAP_STRING_STRING

    override fun serialize(
        src: DialectOptions?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement? {
        if (src == null) {
            return null
        }

        return JsonObject().apply {
            addProperty(FIELD_DIALECT, src.dialect)
            // An UnspecifiedDialectRevision is left out entirely, so on reading the key is absent
            // and setRevision is never called.
            if (src.revision !is UnspecifiedDialectRevision) {
                add(FIELD_REVISION, context.serialize(src.revision))
            }
            addProperty(FIELD_KEY_SCHEME, src.keyScheme)
            addProperty(FIELD_USE_MAC, src.useMac)
            add(FIELD_PROPERTIES, context.serialize(src.properties))
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): DialectOptions? {
        val obj = json as? JsonObject ?: return null

        return DialectOptions.Builder().apply {
            // The dialect is required: a missing key throws here, before any other field is read.
            val dialect = obj[FIELD_DIALECT].asString
            setDialect(dialect)

            // Key scheme, MAC flag and properties are optional, and each setter runs only when its
            // key exists.
            obj[FIELD_KEY_SCHEME]?.let { setKeyScheme(it.asInt) }
            obj[FIELD_USE_MAC]?.let { setUseMac(it.asBoolean) }
            obj[FIELD_PROPERTIES]?.let {
                setProperties(context.deserialize<Map<String, String>>(it, TYPE_PROPERTIES))
            }

            //revision based on dialect!
            obj[FIELD_REVISION]?.let {
                // Matching is on the exact name. For example, "SV_DIALECT" deserializes the entry
                // as TYPE_SV_DIALECT_REVISION, while any other name or different casing ignores a
                // present revision.
                when(dialect) {
                    "WAY4_DIALECT" -> {
                        setRevision(context.deserialize<DialectRevision>(it, TYPE_WAY4_DIALECT_REVISION))
                    }
                    "TPTP_DIALECT" -> {
                        setRevision(context.deserialize<DialectRevision>(it, TYPE_TPTP_DIALECT_REVISION))
                    }
                    "SV_DIALECT" -> {
                        setRevision(context.deserialize<DialectRevision>(it, TYPE_SV_DIALECT_REVISION))
                    }
                }
            }
        }.build()
    }
}
