/*
 * Regroups the two terminal-capability entries of the version-2 payment configuration into one
 * nested object and stamps version 3, mutating and returning the input tree. migrate checks the
 * root type, hands the configuration object to migrateEmvConfiguration, then sets the version;
 * FieldsV2 names the keys read and FieldsV3 the keys written.
 */
package com.alnolix.config.json.migration.payment

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.alnolix.config.json.migration.Migration

object Migration_2_3 : Migration(2, 3) {
    override fun migrate(json: JsonElement): JsonElement {
        if (json !is JsonObject) {
            throw IllegalArgumentException("Can't migrate from version $startVersion to version $endVersion")
        }

        val emvConfig = json[FieldsV2.CONFIGURATION] as JsonObject
        migrateEmvConfiguration(emvConfig)

        json.addProperty("version", endVersion)
        return json
    }

    private fun migrateEmvConfiguration(emvConfig: JsonObject) {
        // Both values are captured first because the same terminalCapabilities key is overwritten
        // below; e.g. {terminalCapabilities:"A", additionalTerminalCapabilities:"B"} becomes
        // {terminalCapabilities:{common:"A", additional:"B"}}, and an absent value becomes
        // JsonNull.
        val termCaps = emvConfig[FieldsV2.TERMINAL_CAPABILITIES]
        val additionalTermCaps = emvConfig[FieldsV2.ADDITIONAL_TERMINAL_CAPABILITIES]
        emvConfig.remove(FieldsV2.TERMINAL_CAPABILITIES)
        emvConfig.remove(FieldsV2.ADDITIONAL_TERMINAL_CAPABILITIES)

        val migratedTermCaps = JsonObject().apply {
            add(FieldsV3.TERMINAL_CAPABILITIES_COMMON, termCaps)
            add(FieldsV3.TERMINAL_CAPABILITIES_ADDITIONAL, additionalTermCaps)
        }
        emvConfig.add(FieldsV3.TERMINAL_CAPABILITIES, migratedTermCaps)
    }

    private object FieldsV2 {
        const val CONFIGURATION = "configuration"
        const val TERMINAL_CAPABILITIES = "terminalCapabilities"
        const val ADDITIONAL_TERMINAL_CAPABILITIES = "additionalTerminalCapabilities"
    }

    private object FieldsV3 {
        const val TERMINAL_CAPABILITIES = "terminalCapabilities"
        const val TERMINAL_CAPABILITIES_COMMON = "common"
        const val TERMINAL_CAPABILITIES_ADDITIONAL = "additional"
    }
}
