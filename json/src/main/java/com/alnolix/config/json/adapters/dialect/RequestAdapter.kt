/*
 * Converts a Request to and from a JSON object whose "M" and "O" keys hold its mandatory and
 * optional sets, and leaves the set encoding to the Gson context. The base class carries the
 * logic. The nested singletons bind T to Int or String through the set Type they name.
 */
package com.alnolix.config.json.adapters.dialect

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.config.json.type.TYPE_SET_INT
import com.alnolix.config.json.type.TYPE_SET_STRING
import com.alnolix.configuration.host.packet.Request
import java.lang.reflect.Type

abstract class RequestAdapter<T : Any> : JsonAdapter<Request<T>> {

  /**
   * The element type is erased at runtime, so this Type tells the context how to build the set
   * elements; both keys use it.
   */
  protected abstract val setType: Type

  override fun serialize(
    src: Request<T>?,
    typeOfSrc: Type?,
    context: JsonSerializationContext
  ): JsonElement? {
    src ?: return null
    return JsonObject().apply {
      add(FIELD_MANDATORY, context.serialize(src.mandatory, setType))
      add(FIELD_OPTIONAL, context.serialize(src.optional, setType))
    }
  }

  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type,
    context: JsonDeserializationContext
  ): Request<T>? {
    // Anything other than a JSON object gives null.
    if (json !is JsonObject) return null
    return Request(
      mandatory = context.deserialize(json[FIELD_MANDATORY], setType),
      optional = context.deserialize(json[FIELD_OPTIONAL], setType)
    )
  }

  companion object {

    object IntRequestAdapter : RequestAdapter<Int>() {
      override val setType: Type = TYPE_SET_INT
    }

    object StringRequestAdapter : RequestAdapter<String>() {
      override val setType: Type = TYPE_SET_STRING
    }

    private const val FIELD_MANDATORY = "M"
    private const val FIELD_OPTIONAL = "O"
  }
}
