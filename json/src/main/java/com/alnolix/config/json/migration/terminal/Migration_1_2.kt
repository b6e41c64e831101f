/*
 * Reshapes a version-1 terminal configuration into the version-2 layout, editing the configuration
 * object in place and stamping version 2. migrate first pulls each flat v1 field out of
 * configuration, then rebuilds them as nested v2 groups: a one-element hosts array,
 * dialectOptions, a properties object with the host key table, and a one-element merchants array
 * carrying receipt options. The builders return fresh Gson trees, except buildHostConfiguration,
 * which rewrites and reuses the v1 host object. Keys not named in FieldsV1 stay in configuration
 * untouched.
 */
package com.alnolix.config.json.migration.terminal

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.alnolix.config.json.migration.Migration

object Migration_1_2 : Migration(1, 2) {
    override fun migrate(json: JsonElement): JsonElement {
        if (json !is JsonObject) {
            throw IllegalArgumentException("Can't migrate from version $startVersion to version $endVersion")
        }

        // Throws if configuration is missing or not an object.
        val configJsonTree = json.get("configuration") as JsonObject

        // Extract v1 data
        val mid = configJsonTree.get(FieldsV1.MID)?.asString?.takeIf { it.isNotEmpty() }
        // Each value is read before its key is removed; empty mid, mcc and hostKeyTableId strings
        // become null, so the merchant entry later omits them.
        configJsonTree.remove(FieldsV1.MID)
        val mcc = configJsonTree.get(FieldsV1.MCC)?.asString?.takeIf { it.isNotEmpty() }
        configJsonTree.remove(FieldsV1.MCC)
        val keyTable = configJsonTree.get(FieldsV1.HOST_KEY_TABLE_ID)?.asString?.takeIf { it.isNotEmpty() }
        configJsonTree.remove(FieldsV1.HOST_KEY_TABLE_ID)
        // dialect, hostConfig and batchType must be present, since a missing one throws here,
        // while the two receipt URLs may be absent and become null.
        val dialect = configJsonTree.get(FieldsV1.DIALECT).asString
        configJsonTree.remove(FieldsV1.DIALECT)
        val hostConfiguration = configJsonTree.get(FieldsV1.HOST_CONFIGURATION) as JsonObject
        configJsonTree.remove(FieldsV1.HOST_CONFIGURATION)
        val batchType = configJsonTree.get(FieldsV1.BATCH_TYPE).asInt
        configJsonTree.remove(FieldsV1.BATCH_TYPE)
        val financialReceipt = configJsonTree.get(FieldsV1.FINANCIAL_RECEIPT_URL)?.asString
        configJsonTree.remove(FieldsV1.FINANCIAL_RECEIPT_URL)
        val reportReceipt = configJsonTree.get(FieldsV1.REPORT_RECEIPT_URL)?.asString
        configJsonTree.remove(FieldsV1.REPORT_RECEIPT_URL)

        // Update config to v2 format
        configJsonTree.add(FieldsV2.HOSTS, buildHostsList(buildHostConfiguration(hostConfiguration)))
        configJsonTree.add(FieldsV2.DIALECT_OPTIONS, buildDialectOptions(dialect, batchType))
        configJsonTree.add(FieldsV2.TERMINAL_PROPERTIES,
                JsonObject().apply {
                    // A null keyTable is stored here as JsonNull, whereas the merchant entry
                    // leaves the key out entirely.
                    addProperty(FieldsV2.TERMINAL_PROPERTY_HOST_KEY_TABLE, keyTable)
                })
        // The same keyTable value ends up both in properties and in the single merchant entry.
        configJsonTree.add(FieldsV2.MERCHANTS,
            buildMerchantConfigurationsArray(
                mid, mcc, keyTable, buildReceiptOptions(financialReceipt, reportReceipt)
            ))

        json.addProperty("version", endVersion)
        return json
    }

    /**
     * v1 holds a single host, so the v2 hosts array always has exactly one element.
     */
    private fun buildHostsList(hostJson: JsonElement) = JsonArray().apply {
        add(hostJson)
    }

    @Suppress("SameParameterValue")
    private fun buildDialectOptions(dialect: String, way4BatchType: Int) =
            JsonObject().apply {
                addProperty(FieldsV2.DIALECT, dialect)
                // keyScheme is fixed at 1 for every migrated terminal.
                addProperty(FieldsV2.KEY_SCHEME, 1)
                add(FieldsV2.DIALECT_PROPERTIES, JsonObject().apply {
                    // The integer batch type is stored as a string, e.g. batchType 2 becomes "2".
                    addProperty(FieldsV2.DIALECT_PROPERTY_WAY4_BATCH_TYPE, way4BatchType.toString())
                })
            }

    private fun buildReceiptOptions(financialReceipt: String?, reportReceipt: String?): JsonObject =
            JsonObject().apply {
                // Only URLs that differ from the android_asset paths in FieldsV2 are written, e.g.
                // a financialReceiptUrl equal to the receipt_payment.html path yields no
                // defaultFinancialTemplateUrl; a null URL also differs, so it is stored as
                // JsonNull.
                if (financialReceipt != FieldsV2.FINANCIAL_TEMPLATE_URL_ANDROID_ASSETS) {
                    addProperty(FieldsV2.DEFAULT_FINANCIAL_TEMPLATE_URL, financialReceipt)
                }
                if (reportReceipt != FieldsV2.REPORT_TEMPLATE_URL_ANDROID_ASSETS) {
                    addProperty(FieldsV2.DEFAULT_REPORT_TEMPLATE_URL, reportReceipt)
                }
            }

    private fun buildMerchantConfigurationsArray(
            mid: String?,
            mcc: String?,
            keyTable: String?,
            receiptOptions: JsonElement) =
        JsonArray().apply {
            add(buildMerchantConfiguration(mid, mcc, keyTable, receiptOptions))
        }

    private fun buildMerchantConfiguration(
            mid: String?,
            mcc: String?,
            keyTable: String?,
            receiptOptions: JsonElement
    ): JsonObject = JsonObject().apply {
        // Null values leave their keys out instead of writing null.
        mid?.let { addProperty(FieldsV2.MID, it) }
        mcc?.let { addProperty(FieldsV2.MCC, it) }
        keyTable?.let { addProperty(FieldsV2.MERCHANT_KEY_TABLE, it) }
        add(FieldsV2.RECEIPT_OPTIONS, receiptOptions)
    }

    /**
     * Mutates and returns the given v1 host object, so every other host field passes into hosts
     * as-is; a missing transportType throws.
     */
    private fun buildHostConfiguration(hostConfig: JsonObject): JsonObject {
        val transportType = convertTransportType(hostConfig.get(FieldsV1.TRANSPORT_TYPE).asInt)
        hostConfig.remove(FieldsV1.TRANSPORT_TYPE)
        hostConfig.addProperty(FieldsV2.TRANSPORT_TYPE, transportType)
        return hostConfig
    }

    /**
     * Maps the v1 codes 1, 2 and 3 to names, e.g. 2 gives "STX_ETX"; any other code, such as 0 or
     * 4, throws out of migrate after configuration has already been partly edited.
     */
    private fun convertTransportType(type: Int) = when (type) {
        TRANSPORT_TYPE_BIN_LEN_DEPRECATED -> "BIN_LEN"
        TRANSPORT_TYPE_STX_ETX_DEPRECATED -> "STX_ETX"
        TRANSPORT_TYPE_ASCII_BIN_LEN_DEPRECATED -> "ASCII_BIN_LEN"
        else -> throw IllegalArgumentException("Transport type [$type] cannot be migrated")
    }

    private const val TRANSPORT_TYPE_BIN_LEN_DEPRECATED = 1
    private const val TRANSPORT_TYPE_STX_ETX_DEPRECATED = 2
    private const val TRANSPORT_TYPE_ASCII_BIN_LEN_DEPRECATED = 3

    /**
     * Keys read from, and removed out of, the v1 configuration and host objects.
     */
    private object FieldsV1 {
        const val MID = "mid"
        const val MCC = "mcc"
        const val DIALECT = "dialect"
        const val HOST_KEY_TABLE_ID = "hostKeyTableId"
        const val HOST_CONFIGURATION = "hostConfig"
        const val BATCH_TYPE = "batchType"
        const val FINANCIAL_RECEIPT_URL = "financialReceiptUrl"
        const val REPORT_RECEIPT_URL = "reportReceiptUrl"
        const val TRANSPORT_TYPE = "transportType"
    }

    /**
     * TERMINAL_PROPERTIES and DIALECT_PROPERTIES share the key "properties" but are written into
     * different objects, so they do not collide.
     */
    private object FieldsV2 {
        const val MID = "mid"
        const val MCC = "mcc"
        const val TERMINAL_PROPERTIES = "properties"
        const val TERMINAL_PROPERTY_HOST_KEY_TABLE = "hostKeyTable"
        const val DIALECT_OPTIONS = "dialectOptions"
        const val DIALECT = "dialect"
        const val KEY_SCHEME = "keyScheme"
        const val DIALECT_PROPERTIES = "properties"
        const val HOSTS = "hosts"
        const val MERCHANT_KEY_TABLE = "keyTable"
        const val RECEIPT_OPTIONS = "receiptOptions"
        const val DEFAULT_FINANCIAL_TEMPLATE_URL = "defaultFinancialTemplateUrl"
        const val DEFAULT_REPORT_TEMPLATE_URL = "defaultReportTemplateUrl"
        const val MERCHANTS = "merchants"
        const val TRANSPORT_TYPE = "transportType"
        const val DIALECT_PROPERTY_WAY4_BATCH_TYPE = "way4BatchType"
        const val FINANCIAL_TEMPLATE_URL_ANDROID_ASSETS = "file:///android_asset/receipt_payment.html"
        const val REPORT_TEMPLATE_URL_ANDROID_ASSETS = "file:///android_asset/receipt_report.html"
    }
}
