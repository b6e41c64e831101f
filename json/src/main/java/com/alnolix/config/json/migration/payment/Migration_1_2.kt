/*
 * Edits the version-1 payment envelope in place, replacing its configuration with the
 * emvConfiguration subtree found inside it and setting version to 2, so every other key under
 * configuration is dropped.
 */
package com.alnolix.config.json.migration.payment

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.alnolix.config.json.migration.Migration

object Migration_1_2 : Migration(1, 2) {


    override fun migrate(json: JsonElement): JsonElement {
        if (json !is JsonObject) {
            throw IllegalArgumentException("Can't migrate from version $startVersion to version $endVersion")
        }
        // A missing or non-object configuration throws here, while a missing emvConfiguration
        // leaves JsonNull under configuration.
        val paymentConfigurationTree = json.get(Fields.CONFIGURATION) as JsonObject
        json.remove(Fields.CONFIGURATION)
        json.add(Fields.CONFIGURATION, paymentConfigurationTree.get(Fields.EMV_CONFIGURATION))
        json.addProperty("version", endVersion)
        return json
    }

    private object Fields {
        const val CONFIGURATION = "configuration"
        const val EMV_CONFIGURATION = "emvConfiguration"
    }
}
