/*
 * Joins Gson's serializer and deserializer so one object handles both directions.
 */
package com.alnolix.config.json.adapters

import com.google.gson.JsonDeserializer
import com.google.gson.JsonSerializer

interface JsonAdapter<T> : JsonSerializer<T>, JsonDeserializer<T> {
}
