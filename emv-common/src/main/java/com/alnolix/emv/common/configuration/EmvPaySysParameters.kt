/*
 * Holds the configuration for one payment system, keyed by a 5-byte RID, and can only be created
 * through the nested Builder. The Builder keeps a private working instance and changes it through
 * the class's private setters. build() hands out a copy made by the private copy constructor, and
 * builder() starts a new Builder from a copy of an existing instance. Equality compares every
 * field, and the hash code is computed once, on the first call, and then cached.
 */
package com.alnolix.emv.common.configuration

import com.alnolix.emv.common.AID
import com.alnolix.emv.common.CAPublicKey
import com.alnolix.emv.common.Limit
import com.alnolix.emv.common.TerminalCapabilities
import com.alnolix.emv.common.parameters.EmvParameters
import com.alnolix.emv.common.parameters.MagParameters
import com.alnolix.emv.common.parameters.QpsParameters
import com.alnolix.util.hashcode.HashCodeUtil

import java.util.Currency

/**
 * Both constructors are private, so instances come only from Builder. Every constructor path runs
 * the init check on rid.
 */
class EmvPaySysParameters private constructor(@PaySysType val paySysType: Int, val rid: ByteArray) {

    /**
     * Marks Int values meant to be one of the companion constants below; it is kept in source
     * only.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class PaySysType

    companion object {
        const val RID_SIZE = 5
        const val DEFAULT = 0
        const val VISA = 1
        const val MASTERCARD = 2
        const val AMEX = 3
        const val CUP = 4
        const val JCB = 5
        const val DPAS = 0x06
        const val MIR = 0x07
    }

    init {
        // For example, a 4-byte rid throws IllegalArgumentException, and the message reports
        // rid.count=[4].
        if (rid.size != RID_SIZE)
            throw IllegalArgumentException("rid value should be $RID_SIZE bytes long: rid.count=[${rid.size}]")
    }

    /**
     * Delegates to the primary constructor, so rid is checked again, then copies every field. The
     * maps and list are refilled entry by entry, so the copy does not share them with other.
     */
    private constructor(other: EmvPaySysParameters) : this(other.paySysType, other.rid) {
        terminalCapabilities = other.terminalCapabilities
        ddol = other.ddol
        tdol = other.tdol
        avn = other.avn
        clessAvn = other.clessAvn
        setLimits(other.limits)
        setEmvParameters(other.emvParameters)
        magParameters = other.magParameters
        qpsParameters = other.qpsParameters
        setCaPublicKeys(other.caPublicKeys)
    }

    /**
     * The lambda runs on the first hashCode() call, after construction, so it may read fields
     * declared below it. Later changes to fields do not change the cached value.
     */
    private val _hashCode by lazy {
        HashCodeUtil().let {
            it.append(paySysType)
            it.append(terminalCapabilities)
            it.append(rid)
            it.append(ddol)
            it.append(tdol)
            it.append(avn)
            it.append(clessAvn)

            it.append(_limits)
            it.append(emvParameters)

            it.append(magParameters)
            it.append(qpsParameters)

            // Keys are added in list order, so the same keys in another order can give a different
            // hash.
            caPublicKeys.forEach { caPublicKey ->
                it.append(caPublicKey)
            }

            it.hashCode
        }
    }

    //region Class properties
    val limits: Map<Currency, Limit>
        get() = _limits
    private val _limits = mutableMapOf<Currency, Limit>()
    /**
     * Replaces all entries rather than merging, and copies them out of value, so later changes to
     * the caller's map do not show here.
     */
    private fun setLimits(value: Map<Currency, Limit>) {
        _limits.clear()
        _limits.putAll(value)
    }

    val emvParameters: Map<AID, List<EmvParameters>>
        get() = _emvParameters
    private val _emvParameters = mutableMapOf<AID, List<EmvParameters>>()
    private fun setEmvParameters(value: Map<AID, List<EmvParameters>>) {
        _emvParameters.clear()
        _emvParameters.putAll(value)
    }

    /**
     * Live view of the keys of emvParameters, so it follows any later replacement of that map.
     */
    val aids: Collection<AID>
        get() = emvParameters.keys

    /**
     * Terminal capabilities
     */
    var terminalCapabilities: TerminalCapabilities? = null
        private set

    /**
     * Default DDOL
     */
    var ddol: ByteArray? = null
        private set

    /**
     * Default TDOL
     */
    var tdol: ByteArray? = null
        private set

    /**
     * Defines terminal application version number (for the contact channel)
     */
    var avn: Short? = null
        private set

    /**
     * Defines terminal application version number (for the contactless channel)
     */
    var clessAvn: Short? = null
        private set

    /**
     * Magnetic stripe parameters
     */
    var magParameters: MagParameters? = null
        private set

    /**
     * QPS parameters
     */
    var qpsParameters: QpsParameters? = null
        private set

    val caPublicKeys: Collection<CAPublicKey>
        get() = _caPublicKeys

    /**
     * A list, so order is kept and counts in equals and in the hash.
     */
    private val _caPublicKeys = mutableListOf<CAPublicKey>()
    private fun setCaPublicKeys(value: Collection<CAPublicKey>) {
        _caPublicKeys.clear()
        _caPublicKeys.addAll(value)
    }
    //endregion

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is EmvPaySysParameters) return false

        if (other.paySysType != this.paySysType) return false
        // The arrays are compared by content, not by reference.
        if (!other.rid.contentEquals(this.rid)) return false
        // The nullable contentEquals treats two nulls as equal and one null against an array as
        // unequal.
        if (!other.ddol.contentEquals(this.ddol)) return false
        if (!other.tdol.contentEquals(this.tdol)) return false

        // The caPublicKeys comparison is order-sensitive (list equality). The map comparisons
        // ignore entry order, but each List<EmvParameters> value is compared element by element.
        return other.terminalCapabilities == this.terminalCapabilities &&
                other.avn == this.avn &&
                other.clessAvn == this.clessAvn &&
                other.limits == this.limits &&
                other.magParameters == this.magParameters &&
                other.qpsParameters == this.qpsParameters &&
                other.caPublicKeys == this.caPublicKeys &&
                other.emvParameters == this.emvParameters
    }

    /**
     * Consistent with equals only while fields stay as they were at the first call. Built
     * instances cannot be changed from outside.
     */
    override fun hashCode() = _hashCode

    /**
     * Starts from a copy, so changes made through the Builder never reach this instance.
     */
    fun builder() = Builder(this)

    class Builder {

        // A working instance that the setters change in place. It is never handed out directly.
        private val params: EmvPaySysParameters

        /**
         * Creates a builder of [EmvPaySysParameters]
         * from the [paySysType] (see [PaySysType]) value and the [rid] application identifier
         */
        constructor(@PaySysType paySysType: Int = DEFAULT, rid: ByteArray) {
            // rid is checked here, so a wrong-sized rid fails when the Builder is created, not at
            // build().
            params = EmvPaySysParameters(paySysType, rid)
        }

        constructor(other: EmvPaySysParameters) {
            params = EmvPaySysParameters(other)
        }

        /**
         * setter for [terminalCapabilities]
         */
        fun setTerminalCapabilities(capabilities: TerminalCapabilities?): Builder {
            params.terminalCapabilities = capabilities
            return this
        }

        /**
         * setter for [ddol]
         */
        fun setDdol(ddol: ByteArray?): Builder {
            params.ddol = ddol
            return this
        }

        /**
         * setter for [tdol]
         */
        fun setTdol(tdol: ByteArray?): Builder {
            params.tdol = tdol
            return this
        }

        /**
         * setter for [avn]
         */
        fun setAvn(avn: Short?): Builder {
            params.avn = avn
            return this
        }

        /**
         * setter for [clessAvn]
         */
        fun setClessAvn(clessAvn: Short?): Builder {
            params.clessAvn = clessAvn
            return this
        }

        /**
         * setter for [limits]
         */
        fun setLimits(limits: Map<Currency, Limit>): Builder {
            params.setLimits(limits)
            return this
        }

        /**
         * setter for [emvParameters]
         */
        fun setEmvParameters(parameters: Map<AID, List<EmvParameters>>): Builder {
            params.setEmvParameters(parameters)
            return this
        }

        /**
         * setter for [magParameters]
         */
        fun setMagParameters(parameters: MagParameters?): Builder {
            params.magParameters = parameters
            return this
        }

        /**
         * setter for [qpsParameters]
         */
        fun setQpsParameters(parameters: QpsParameters?): Builder {
            params.qpsParameters = parameters
            return this
        }

        // Replaces the whole key list, and keeps the given order.
        fun setCaPublicKeys(caPublicKeys: List<CAPublicKey>): Builder {
            params.setCaPublicKeys(caPublicKeys)
            return this
        }

        // Each call returns a fresh copy, so the Builder can keep being changed and reused without
        // altering instances already built.
        fun build() = EmvPaySysParameters(params)
    }
}
