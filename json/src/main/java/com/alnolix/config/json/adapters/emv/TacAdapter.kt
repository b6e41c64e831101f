/*
 * Stores the three byte arrays of a Tac under the keys default, online and denial, and leaves each
 * array's JSON form to the Gson context. Deserialization builds a Tac from any JSON object, even
 * an empty one.
 */
package com.alnolix.config.json.adapters.emv

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.emv.common.Tac
import java.lang.reflect.Type

internal object TacAdapter : JsonAdapter<Tac> {
    private const val FIELD_DEFAULT = "default"
    private const val FIELD_ONLINE = "online"
    private const val FIELD_DENIAL = "denial"

    override fun serialize(src: Tac?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? = src?.let {
        JsonObject().apply {
            add(FIELD_DEFAULT, context.serialize(it.tacDefault))
            add(FIELD_ONLINE, context.serialize(it.tacOnline))
            add(FIELD_DENIAL, context.serialize(it.tacDenial))
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): Tac? = (json as? JsonObject)?.run {
        Tac.Builder().apply {
            // Each setter runs unconditionally, so a missing key passes the null that Gson returns
            // for an absent element.
            setTacDefault(context.deserialize(get(FIELD_DEFAULT), ByteArray::class.java))
            setTacOnline(context.deserialize(get(FIELD_ONLINE), ByteArray::class.java))
            setTacDenial(context.deserialize(get(FIELD_DENIAL), ByteArray::class.java))
        }.build()
    }
}
