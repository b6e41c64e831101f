/*
 * Builds Gson `Type` objects that keep full generic signatures, which a plain `Class` loses to
 * erasure. With them, JSON can be read back into typed maps, sets and generic configuration
 * classes. Each value is created once, when the file loads, by an anonymous `TypeToken` subclass;
 * Gson reads its type argument by reflection. Callers pass these constants to Gson's
 * `fromJson`/`toJson` calls or adapter registration.
 */
package com.alnolix.config.json.type

import com.google.gson.reflect.TypeToken
import com.alnolix.config.json.model.HostPacketTransitionModel
import com.alnolix.configuration.host.SvDialectRevision
import com.alnolix.configuration.host.TptpDialectRevision
import com.alnolix.configuration.host.UnspecifiedDialectRevision
import com.alnolix.configuration.host.Way4DialectRevision
import com.alnolix.configuration.host.packet.FieldConfiguration
import com.alnolix.configuration.host.packet.Request
import com.alnolix.configuration.host.packet.Response
import com.alnolix.emv.common.DynamicReaderLimit
import com.alnolix.emv.common.Limit

import java.lang.reflect.Type
import java.util.Currency
import java.util.HashMap

/**
 * The `object :` subclass is required because the type argument survives only in the subclass's
 * generic superclass signature, which `.type` extracts.
 */
val TYPE_MAP_STRING_STRING: Type = object : TypeToken<Map<String, String>>() {}.type
val TYPE_SET_INT: Type = object : TypeToken<Set<Int>>() {}.type
val TYPE_SET_STRING: Type = object : TypeToken<Set<String>>() {}.type
val TYPE_MAP_STRING_HOST_PACKET = object : TypeToken<Map<String, HostPacketTransitionModel>>() {}.type

/**
 * The Int and String variants need separate constants because `FieldConfiguration<Int>` and
 * `FieldConfiguration<String>` erase to the same class at runtime.
 */
val TYPE_FIELD_CONFIG_INT = object : TypeToken<FieldConfiguration<Int>>() {}.type
val TYPE_FIELD_CONFIG_STRING = object : TypeToken<FieldConfiguration<String>>() {}.type

val TYPE_REQUEST_INT = object : TypeToken<Request<Int>>() {}.type
val TYPE_REQUEST_STRING = object : TypeToken<Request<String>>() {}.type

val TYPE_RESPONSE_INT = object : TypeToken<Response<Int>>() {}.type
val TYPE_RESPONSE_STRING = object : TypeToken<Response<String>>() {}.type

val TYPE_LIMITS_MAP = object : TypeToken<Map<Currency, Limit>>() {}.type
/**
 * Gson turns JSON object keys, which are strings, into Int for the outer map, and the concrete
 * `HashMap` makes each inner value a `HashMap`.
 */
val TYPE_INDEXED_DYNAMIC_LIMITS_MAP = object : TypeToken<Map<Int, HashMap<Currency, DynamicReaderLimit>>>() {}.type

val TYPE_UNSPECIFIED_DIALECT_REVISION = object : TypeToken<UnspecifiedDialectRevision>() {}.type
val TYPE_WAY4_DIALECT_REVISION = object : TypeToken<Way4DialectRevision>() {}.type
val TYPE_SV_DIALECT_REVISION = object : TypeToken<SvDialectRevision>() {}.type
val TYPE_TPTP_DIALECT_REVISION = object : TypeToken<TptpDialectRevision>() {}.type
