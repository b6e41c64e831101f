/*
 * Converts ReceiptOptions to and from a flat JSON object. The object holds five default template
 * URLs as string members, four string-to-string maps (templates, headers, footers, strings) and a
 * nested print profile. Serializing copies the getters straight into a new object. Deserializing
 * feeds each member found in the JSON into a ReceiptOptions.Builder and calls build once at the
 * end. The same key constants drive both directions, so renaming one changes the key for writing
 * and reading together.
 */
package com.alnolix.config.json.adapters.terminal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.config.json.type.TYPE_MAP_STRING_STRING
import com.alnolix.configuration.receipt.PrintProfile
import com.alnolix.configuration.receipt.ReceiptOptions
import java.lang.reflect.Type

internal object ReceiptOptionsAdapter : JsonAdapter<ReceiptOptions> {

    // Fields
    private const val FIELD_DEFAULT_TEMPLATE_URL = "defaultTemplateUrl"
    private const val FIELD_DEFAULT_FINANCIAL_TEMPLATE_URL = "defaultFinancialTemplateUrl"
    private const val FIELD_DEFAULT_REPORT_TEMPLATE_URL = "defaultReportTemplateUrl"
    private const val FIELD_DEFAULT_HEADER_TEMPLATE_URL = "defaultHeaderTemplateUrl"
    private const val FIELD_DEFAULT_FOOTER_TEMPLATE_URL = "defaultFooterTemplateUrl"
    private const val FIELD_TEMPLATES = "templates"
    private const val FIELD_HEADERS = "headers"
    private const val FIELD_FOOTERS = "footers"
    private const val FIELD_STRINGS = "strings"
    private const val FIELD_PRINT_PROFILE = "printProfile"

    // Sub types
    private val TYPE_TEMPLATES_MAP = TYPE_MAP_STRING_STRING
    /**
     * All four map types are the same String-to-String type, so each map is written as a JSON
     * object of string values and read back as Map<String, String>.
     */
    private val TYPE_HEADERS_MAP = TYPE_MAP_STRING_STRING
    private val TYPE_FOOTERS_MAP = TYPE_MAP_STRING_STRING
    private val TYPE_STRINGS_MAP = TYPE_MAP_STRING_STRING

    /**
     * A null source gives null; otherwise the return inside let leaves serialize with a new
     * JsonObject holding all ten members.
     */
    override fun serialize(src: ReceiptOptions?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? = src?.let {
        return JsonObject().apply {
            addProperty(FIELD_DEFAULT_TEMPLATE_URL, it.defaultTemplateUrl)
            addProperty(FIELD_DEFAULT_FINANCIAL_TEMPLATE_URL, it.defaultFinancialTemplateUrl)
            addProperty(FIELD_DEFAULT_REPORT_TEMPLATE_URL, it.defaultReportTemplateUrl)
            addProperty(FIELD_DEFAULT_HEADER_TEMPLATE_URL, it.defaultHeaderTemplateUrl)
            addProperty(FIELD_DEFAULT_FOOTER_TEMPLATE_URL, it.defaultFooterTemplateUrl)
            // Passing the map type explicitly makes the context use the generic map type rather
            // than only the runtime class.
            add(FIELD_TEMPLATES, context.serialize(it.templates, TYPE_TEMPLATES_MAP))
            add(FIELD_HEADERS, context.serialize(it.headers, TYPE_HEADERS_MAP))
            add(FIELD_FOOTERS, context.serialize(it.footers, TYPE_FOOTERS_MAP))
            add(FIELD_STRINGS, context.serialize(it.strings, TYPE_STRINGS_MAP))
            add(FIELD_PRINT_PROFILE, context.serialize(it.printProfile))
        }
    }

    /**
     * Only a JSON object is accepted; null or any other element gives null rather than an
     * exception.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): ReceiptOptions? = (json as? JsonObject)?.let {
        return ReceiptOptions.Builder().apply {
            // Every member here is optional: a missing key makes the lookup, and so the context,
            // return null, which skips the setter and leaves the builder untouched for that field.
            // For example, JSON holding only defaultTemplateUrl calls setDefaultTemplate alone
            // before build.
            context.deserialize<PrintProfile>(it[FIELD_PRINT_PROFILE], PrintProfile::class.java)?.let { profile ->
                setPrintProfile(profile)
            }
            it[FIELD_DEFAULT_TEMPLATE_URL]?.asString?.let { templateUrl ->
                setDefaultTemplate(templateUrl)
            }
            it[FIELD_DEFAULT_FINANCIAL_TEMPLATE_URL]?.asString?.let { financialTemplateUrl ->
                setDefaultFinancialTemplate(financialTemplateUrl)
            }
            it[FIELD_DEFAULT_REPORT_TEMPLATE_URL]?.asString?.let { reportTemplateUrl ->
                setDefaultReportTemplate(reportTemplateUrl)
            }
            it[FIELD_DEFAULT_HEADER_TEMPLATE_URL]?.asString?.let { defaultHeaderUrl ->
                setDefaultHeaderTemplate(defaultHeaderUrl)
            }
            it[FIELD_DEFAULT_FOOTER_TEMPLATE_URL]?.asString?.let { defaultFooterUrl ->
                setDefaultFooterTemplate(defaultFooterUrl)
            }
            // An empty JSON object still yields an empty map, so setReceiptTemplates is called
            // with no entries.
            context.deserialize<Map<String, String>>(it[FIELD_TEMPLATES], TYPE_TEMPLATES_MAP)?.let { templatesMap ->
                setReceiptTemplates(templatesMap)
            }
            context.deserialize<Map<String, String>>(it[FIELD_HEADERS], TYPE_HEADERS_MAP)?.let { headersMap ->
                setReceiptHeaders(headersMap)
            }
            context.deserialize<Map<String, String>>(it[FIELD_FOOTERS], TYPE_FOOTERS_MAP)?.let { footersMap ->
                setReceiptFooters(footersMap)
            }
            context.deserialize<Map<String, String>>(it[FIELD_STRINGS], TYPE_STRINGS_MAP)?.let { stringsMap ->
                setReceiptStrings(stringsMap)
            }
        }.build()
    }
}
