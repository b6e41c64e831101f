/*
 * Converts a FieldConfiguration to and from a JSON object with "req" and "resp" keys, and hands
 * each part to the Gson context instead of encoding it here. The base class holds that logic. The
 * two nested singletons bind T to Int or String by naming the Types the context uses for the
 * parts.
 */
package com.alnolix.config.json.adapters.dialect

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.config.json.type.TYPE_REQUEST_INT
import com.alnolix.config.json.type.TYPE_REQUEST_STRING
import com.alnolix.config.json.type.TYPE_RESPONSE_INT
import com.alnolix.config.json.type.TYPE_RESPONSE_STRING
import com.alnolix.configuration.host.packet.FieldConfiguration
import java.lang.reflect.Type

abstract class FieldConfigurationAdapter<T : Any> : JsonAdapter<FieldConfiguration<T>> {

  /**
   * T is erased at runtime, so each subclass names the full Type of the req part here, and of the
   * resp part below, for the context to look up.
   */
  protected abstract val requestType: Type
  protected abstract val responseType: Type

  override fun serialize(
    src: FieldConfiguration<T>?,
    typeOfSrc: Type?,
    context: JsonSerializationContext
  ): JsonElement? {
    src ?: return null
    return JsonObject().apply {
      add(FIELD_REQUEST, context.serialize(src.req, requestType))
      add(FIELD_RESPONSE, context.serialize(src.resp, responseType))
    }
  }

  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type,
    context: JsonDeserializationContext
  ): FieldConfiguration<T>? {
    // A null, missing or non-object element, such as an array, gives null rather than an
    // exception.
    if (json !is JsonObject) return null
    return FieldConfiguration(
      req = context.deserialize(json[FIELD_REQUEST], requestType),
      resp = context.deserialize(json[FIELD_RESPONSE], responseType)
    )
  }

  companion object {

    object IntFieldConfigurationAdapter : FieldConfigurationAdapter<Int>() {
      override val requestType: Type = TYPE_REQUEST_INT
      override val responseType: Type = TYPE_RESPONSE_INT
    }

    object StringFieldConfigurationAdapter : FieldConfigurationAdapter<String>() {
      override val requestType: Type = TYPE_REQUEST_STRING
      override val responseType: Type = TYPE_RESPONSE_STRING
    }

    private const val FIELD_REQUEST = "req"
    private const val FIELD_RESPONSE = "resp"
  }
}
