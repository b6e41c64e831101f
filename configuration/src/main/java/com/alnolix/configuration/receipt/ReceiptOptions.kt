package com.alnolix.configuration.receipt

import com.alnolix.util.hashcode.HashCodeUtil

/**
 * Options related to receipts
 */
class ReceiptOptions private constructor(other: ReceiptOptions?) {

    /** Receipt print profile */
    var printProfile = PrintProfile.DEFAULT
        /**
         * Starts as PrintProfile.DEFAULT, so options built without a profile still carry one.
         */
        private set

    /** Default template url */
    var defaultTemplateUrl: String? = null
        private set

    /** Default financial template url */
    var defaultFinancialTemplateUrl: String? = null
        private set

    /** Default report template url */
    var defaultReportTemplateUrl: String? = null
        private set

    /** Default header template url */
    var defaultHeaderTemplateUrl: String? = null
        private set

    /** Default footer template url */
    var defaultFooterTemplateUrl: String? = null
        private set

    /** Receipt templates by key  */
    var templates: Map<String, String> = emptyMap()
        /**
         * Keys are identifiers; a map with an extra key makes two options unequal even if the
         * shared entries match.
         */
        private set

    /** Receipt headers by key  */
    var headers: Map<String, String> = emptyMap()
        private set

    /** Receipt footers by key  */
    var footers: Map<String, String> = emptyMap()
        private set

    /** Receipt strings by key  */
    var strings: Map<String, String> = emptyMap()
        private set

    /**
     * Computed once and cached; this holds because fields are only set in init or on a builder's
     * private copy before build(). Mode NONE does no locking.
     */
    private val _hashCode: Int by lazy(LazyThreadSafetyMode.NONE) {
        HashCodeUtil()
            .append(printProfile)
            .append(defaultTemplateUrl)
            .append(defaultFinancialTemplateUrl)
            .append(defaultReportTemplateUrl)
            .append(defaultHeaderTemplateUrl)
            .append(defaultFooterTemplateUrl)
            .append(templates)
            .append(headers)
            .append(footers)
            .append(strings)
            .hashCode
    }

    /**
     * A null source leaves the defaults. The maps are assigned, not copied, so the new instance
     * holds the same map objects as its source.
     */
    init {
        if (other != null) {
            printProfile = other.printProfile
            defaultTemplateUrl = other.defaultTemplateUrl
            defaultFinancialTemplateUrl = other.defaultFinancialTemplateUrl
            defaultReportTemplateUrl = other.defaultReportTemplateUrl
            defaultHeaderTemplateUrl = other.defaultHeaderTemplateUrl
            defaultFooterTemplateUrl = other.defaultFooterTemplateUrl
            templates = other.templates
            headers = other.headers
            footers = other.footers
            strings = other.strings
        }
    }

    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            other === null || other !is ReceiptOptions -> false
            else -> {
                // Every field takes part, the same fields that are fed to the hash, so equal
                // instances hash alike.
                other.printProfile == printProfile
                        && other.defaultTemplateUrl == defaultTemplateUrl
                        && other.defaultFinancialTemplateUrl == defaultFinancialTemplateUrl
                        && other.defaultReportTemplateUrl == defaultReportTemplateUrl
                        && other.defaultHeaderTemplateUrl == defaultHeaderTemplateUrl
                        && other.defaultFooterTemplateUrl == defaultFooterTemplateUrl
                        && other.templates == templates
                        && other.headers == headers
                        && other.footers == footers
                        && other.strings == strings
            }
        }
    }

    /**
     * The first call fixes the value for the life of the instance.
     */
    override fun hashCode() = _hashCode

    /**
     * The builder starts from this instance's values; this instance itself never changes.
     */
    fun builder() = Builder(this)

    /**
     * DEFAULT print profile, null template URLs and empty maps; MerchantConfiguration starts from
     * this value.
     */
    companion object {
        /**
         * Empty ReceiptOptions
         */
        @JvmField
        val EMPTY = ReceiptOptions(null)
    }

    /**
     * [ReceiptOptions] builder
     *
     * @param other Base [ReceiptOptions] the builder starts from
     *
     * @constructor creates a builder
     */
    class Builder
    /**
     * Creates a builder starting from the given options.
     *
     * @param other Initial [ReceiptOptions]
     */
    @JvmOverloads constructor(other: ReceiptOptions? = null) {

        // The builder edits its own copy, and build() copies again, so reusing a builder after
        // build() leaves what it already produced unchanged.
        private val options = ReceiptOptions(other)

        /**
         * Sets the receipt print profile to be used
         *
         * @param printProfile The print profile
         */
        fun setPrintProfile(printProfile: PrintProfile) = apply { options.printProfile = printProfile }

        /**
         * Sets receipts templates
         *
         * @param templates Map with templates, using the key as template identifier
         */
        fun setReceiptTemplates(templates: Map<String, String>) = apply { options.templates = templates }

        /**
         * Sets receipt headers
         *
         * @param headers Map with headers, using the key as header identifier
         */
        fun setReceiptHeaders(headers: Map<String, String>) = apply { options.headers = headers }

        /**
         * Sets receipt footers
         *
         * @param footers Map with footers, using the key as footer identifier
         */
        fun setReceiptFooters(footers: Map<String, String>) = apply { options.footers = footers }

        /**
         * Sets receipt texts
         *
         * @param strings Map with texts, using the key as text identifier
         */
        fun setReceiptStrings(strings: Map<String, String>) = apply { options.strings = strings }

        /**
         * Sets the default receipt template for general transactions
         *
         * @param url The template URL
         */
        fun setDefaultTemplate(url: String?) = apply { options.defaultTemplateUrl = url }

        /**
         * Sets the default financial receipt template for financial transactions
         *
         * @param url The template URL
         */
        fun setDefaultFinancialTemplate(url: String?) = apply { options.defaultFinancialTemplateUrl = url }

        /**
         * Sets the default report template for report transactions
         *
         * @param url The template URL
         */
        fun setDefaultReportTemplate(url: String?) = apply { options.defaultReportTemplateUrl = url }

        /**
         * Sets the default receipt header
         *
         * @param url The template URL
         */
        fun setDefaultHeaderTemplate(url: String?) = apply { options.defaultHeaderTemplateUrl = url }

        /**
         * Sets the default receipt footer
         *
         * @param url The template URL
         */
        fun setDefaultFooterTemplate(url: String?) = apply { options.defaultFooterTemplateUrl = url }

        /**
         * Builds a [ReceiptOptions] instance
         *
         * @return a [ReceiptOptions] instance
         */
        fun build() = ReceiptOptions(options)
    }
}
