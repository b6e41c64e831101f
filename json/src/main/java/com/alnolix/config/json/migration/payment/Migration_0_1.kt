/*
 * Lifts a version-0 payment document, which must be a JSON object, into a version-1 envelope: a
 * new object with the version number and the original object nested under configuration.
 */
package com.alnolix.config.json.migration.payment

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.alnolix.config.json.migration.Migration

object Migration_0_1 : Migration(0, 1) {
    override fun migrate(json: JsonElement): JsonElement {
        if (json !is JsonObject) {
            throw IllegalArgumentException("Can't migrate from version $startVersion to version $endVersion")
        }
        return JsonObject().apply {
            addProperty("version", endVersion)
            add(FieldV1.CONFIGURATION, json)
        }
    }

    private object FieldV1 {
        const val CONFIGURATION = "configuration"
    }
}
