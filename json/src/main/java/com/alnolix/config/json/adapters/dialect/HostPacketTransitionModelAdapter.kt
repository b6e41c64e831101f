/*
 * Converts a HostPacketTransitionModel to and from a JSON object with the keys "extends", "field",
 * "fid" and "mac". The parent name is a plain string. The three configurations go through the Gson
 * context: "field" under the Int field-configuration Type, and "fid" and "mac" under the String
 * one. The adapters Gson holds for those Types do the nested work.
 */
package com.alnolix.config.json.adapters.dialect

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.config.json.model.HostPacketTransitionModel
import com.alnolix.config.json.type.TYPE_FIELD_CONFIG_INT
import com.alnolix.config.json.type.TYPE_FIELD_CONFIG_STRING
import java.lang.reflect.Type

object HostPacketTransitionModelAdapter : JsonAdapter<HostPacketTransitionModel> {

  override fun serialize(
    src: HostPacketTransitionModel?,
    typeOfSrc: Type?,
    context: JsonSerializationContext
  ): JsonElement? {
    src ?: return null
    return JsonObject().apply {
      // addProperty stores a null string as JSON null, so a model without a parent still writes
      // the key.
      addProperty(FIELD_EXTENDS, src.extends)
      add(FIELD_FIELD, context.serialize(src.fieldConfiguration, TYPE_FIELD_CONFIG_INT))
      add(FIELD_FID, context.serialize(src.fidConfiguration, TYPE_FIELD_CONFIG_STRING))
      add(FIELD_MAC, context.serialize(src.macConfiguration, TYPE_FIELD_CONFIG_STRING))
    }
  }

  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type,
    context: JsonDeserializationContext
  ): HostPacketTransitionModel? {
    if (json !is JsonObject) return null
    // A missing "extends" key and an explicit JSON null both become a null parent name.
    return HostPacketTransitionModel(
      extends = json[FIELD_EXTENDS]?.takeUnless { it.isJsonNull }?.asString,
      fieldConfiguration = context.deserialize(json[FIELD_FIELD], TYPE_FIELD_CONFIG_INT),
      fidConfiguration = context.deserialize(json[FIELD_FID], TYPE_FIELD_CONFIG_STRING),
      macConfiguration = context.deserialize(json[FIELD_MAC], TYPE_FIELD_CONFIG_STRING)
    )
  }

  private const val FIELD_EXTENDS = "extends"
  private const val FIELD_FIELD = "field"
  private const val FIELD_FID = "fid"
  private const val FIELD_MAC = "mac"
}
