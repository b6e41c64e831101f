/*
 * Changes no fields: it only sets the top-level version to endVersion and returns the same object,
 * throwing IllegalArgumentException for non-object input.
 */
package com.alnolix.config.json.migration.terminal

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.alnolix.config.json.migration.Migration

object Migration_3_4: Migration(3, 4) {
    override fun migrate(json: JsonElement): JsonElement {
        if (json !is JsonObject) {
            throw IllegalArgumentException("Can't migrate from version $startVersion to version $endVersion")
        }

        json.addProperty("version", endVersion)

        return json
    }
}
