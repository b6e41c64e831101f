/*
 * Maps the UnspecifiedDialectRevision singleton to an empty JSON object and back. It carries no
 * fields, so nothing is written inside the object.
 */
package com.alnolix.config.json.adapters.terminal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.configuration.host.UnspecifiedDialectRevision
import java.lang.reflect.Type

object UnspecifiedDialectRevisionAdapter : JsonAdapter<UnspecifiedDialectRevision> {

    override fun serialize(
        src: UnspecifiedDialectRevision?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement? {
        return src?.run { JsonObject() }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): UnspecifiedDialectRevision? {
        // Any JSON object yields the singleton, whatever its contents; null or a non-object
        // element yields null.
        return (json as? JsonObject)?.run { UnspecifiedDialectRevision }
    }
}
