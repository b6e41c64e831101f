/*
 * Upgrades a version-2 configuration tree in place to version 3. It enables useMac in the dialect
 * options and sets way4SecureIsoAlgo to TDES for WAY4_DIALECT. It also nests each merchant's
 * terminal and additional terminal capabilities under one terminalCapabilities object, then writes
 * endVersion into version. The input object is changed and returned. A missing or wrongly typed
 * configuration, dialectOptions or merchants node makes a cast throw.
 */
package com.alnolix.config.json.migration.terminal

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.alnolix.config.json.migration.Migration

object Migration_2_3 : Migration(2, 3) {
    override fun migrate(json: JsonElement): JsonElement {
        if (json !is JsonObject) {
            throw IllegalArgumentException("Can't migrate from version $startVersion to version $endVersion")
        }

        // The cast throws if configuration is absent or not an object; both helpers then edit this
        // subtree directly.
        val configJsonTree = json.get(Field.CONFIGURATION) as JsonObject
        migrateDialectOptions(configJsonTree)
        migrateMerchantsEmvConfiguration(configJsonTree)

        json.addProperty("version", endVersion)

        return json
    }

    private fun migrateDialectOptions(configJsonTree: JsonObject) {
        val dialectOptions = configJsonTree.get(Field.CONFIGURATION_DIALECT_OPTIONS) as JsonObject
        // addProperty overwrites any existing useMac, so every migrated config ends with MAC
        // enabled whatever its old value.
        dialectOptions.addProperty(Field.CONFIGURATION_USE_MAC, true)
        val dialect = dialectOptions.get(Field.CONFIGURATION_DIALECT)
        // Only WAY4_DIALECT gets the TDES default; other dialects keep their properties unchanged.
        if (dialect.asString == "WAY4_DIALECT") {
            val dialectProperties = dialectOptions.get(Field.CONFIGURATION_DIALECT_PROPERTIES) as JsonObject
            dialectProperties.addProperty(Field.CONFIGURATION_DIALECT_PROPERTY_WAY4_SECURE_ISO_ALGO, "TDES")
        }
    }

    private fun migrateMerchantsEmvConfiguration(configJsonTree: JsonObject) {
        val merchants = configJsonTree.get(Field.CONFIGURATION_MERCHANTS) as JsonArray
        // Every merchant entry must be an object; a non-object element makes the cast throw before
        // any merchant is changed.
        val merchantObjects = merchants.map { it as JsonObject }
        for (merchant: JsonObject in merchantObjects) {
            // The nullable cast turns a missing emvConfiguration into null, which
            // migrateEmvConfiguration skips.
            val emvConfig = merchant.get(Field.CONFIGURATION_EMV_CONFIGURATION) as JsonObject?
            migrateEmvConfiguration(emvConfig)
        }
    }

    private fun migrateEmvConfiguration(emvConfig: JsonObject?) {
        if (emvConfig != null) {
            val termCaps = emvConfig.get(Field.CONFIGURATION_EMV_TERMINAL_CAPABILITIES)
            val additionalTermCaps = emvConfig.get(Field.CONFIGURATION_EMV_ADDITIONAL_TERMINAL_CAPABILITIES)

            // Both values are read first because the new nested object reuses the
            // terminalCapabilities key, e.g. {terminalCapabilities: A,
            // additionalTerminalCapabilities: B} becomes {terminalCapabilities: {common: A,
            // additional: B}}; Gson stores a missing value as JSON null.
            emvConfig.remove(Field.CONFIGURATION_EMV_TERMINAL_CAPABILITIES)
            emvConfig.remove(Field.CONFIGURATION_EMV_ADDITIONAL_TERMINAL_CAPABILITIES)

            val obj = JsonObject()
            obj.add(Field.CONFIGURATION_EMV_TERMINAL_CAPABILITIES_COMMON, termCaps)
            obj.add(Field.CONFIGURATION_EMV_TERMINAL_CAPABILITIES_ADDITIONAL, additionalTermCaps)

            emvConfig.add(Field.CONFIGURATION_EMV_TERMINAL_CAPABILITIES, obj)
        }
    }

    private object Field {
        const val CONFIGURATION = "configuration"
        const val CONFIGURATION_DIALECT_OPTIONS = "dialectOptions"
        const val CONFIGURATION_DIALECT = "dialect"
        const val CONFIGURATION_DIALECT_PROPERTIES = "properties"
        const val CONFIGURATION_USE_MAC = "useMac"
        const val CONFIGURATION_MERCHANTS = "merchants"
        const val CONFIGURATION_DIALECT_PROPERTY_WAY4_SECURE_ISO_ALGO = "way4SecureIsoAlgo"
        const val CONFIGURATION_EMV_CONFIGURATION = "emvConfiguration"
        const val CONFIGURATION_EMV_TERMINAL_CAPABILITIES = "terminalCapabilities"
        const val CONFIGURATION_EMV_TERMINAL_CAPABILITIES_COMMON = "common"
        const val CONFIGURATION_EMV_TERMINAL_CAPABILITIES_ADDITIONAL = "additional"
        const val CONFIGURATION_EMV_ADDITIONAL_TERMINAL_CAPABILITIES = "additionalTerminalCapabilities"
    }
}
