/*
 * Holds a merchant's settings as an object whose fields change only through its nested Builder.
 * The Builder edits a private working instance, seeded from a given configuration or empty, and
 * build copies it into a new object, so built configurations never see later builder calls.
 * Equality and the once-computed hash cover all six fields.
 */
package com.alnolix.configuration.merchant

import com.alnolix.configuration.receipt.ReceiptOptions
import com.alnolix.emv.common.configuration.EmvConfiguration
import com.alnolix.util.hashcode.HashCodeUtil

class MerchantConfiguration private constructor (other: MerchantConfiguration?) {

    var mid: String? = null
        private set

    var mcc: String? = null
        private set

    var keyTable: String? = null
        private set

    var emvConfiguration: EmvConfiguration? = null
        private set

    var receiptOptions: ReceiptOptions = ReceiptOptions.EMPTY
        private set

    /**
     * Filled by the init block, so it must be declared above it: initializers and init blocks run
     * in source order.
     */
    private val _properties = mutableMapOf<String, String>()

    val properties: Map<String, String>
        get() = _properties

    /**
     * Replaces rather than merges: {a=1} followed by {b=2} leaves only {b=2}.
     */
    private fun setProperties(value: Map<String, String>) {
        _properties.clear()
        _properties.putAll(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }

        return if (other is MerchantConfiguration) {
            other.mid == mid
                    && other.mcc == mcc
                    && other.keyTable == keyTable
                    && other.emvConfiguration == emvConfiguration
                    && other.receiptOptions == receiptOptions
                    && other.properties == properties
        } else {
            false
        }
    }

    // Computed once, on first use
    private val _hashCode by lazy(LazyThreadSafetyMode.NONE) {
        HashCodeUtil()
            .append(mid)
            .append(mcc)
            .append(keyTable)
            .append(emvConfiguration)
            .append(receiptOptions)
            .append(properties)
            .hashCode
    }

    override fun hashCode(): Int {
        return _hashCode
    }

    init {
        // A null source keeps the defaults; otherwise the EMV configuration and receipt options
        // are shared by reference, while property entries are copied into this instance's own map.
        if (other != null) {
            mid = other.mid
            mcc = other.mcc
            keyTable = other.keyTable
            emvConfiguration = other.emvConfiguration
            receiptOptions = other.receiptOptions
            setProperties(other.properties)
        }
    }

    /**
     * Seeds a Builder with a copy, so edits yield a new instance and leave this one unchanged.
     */
    fun builder() = Builder(this)

    class Builder @JvmOverloads constructor(other: MerchantConfiguration? = null) {

        private val config = MerchantConfiguration(other)

        fun setMid(mid: String?): Builder {
            config.mid = mid
            return this
        }

        fun setMcc(mcc: String?): Builder {
            config.mcc = mcc
            return this
        }

        fun setKeyTable(keyTable: String?): Builder {
            config.keyTable = keyTable
            return this
        }

        fun setEmvConfiguration(emvConfig: EmvConfiguration?): Builder {
            config.emvConfiguration = emvConfig
            return this
        }

        fun setReceiptOptions(options: ReceiptOptions): Builder {
            config.receiptOptions = options
            return this
        }

        fun setProperties(properties: Map<String, String>): Builder {
            config.setProperties(properties)
            return this
        }

        // Copies the working instance, so further builder calls don't alter configurations already
        // built.
        fun build() = MerchantConfiguration(config)
    }
}
