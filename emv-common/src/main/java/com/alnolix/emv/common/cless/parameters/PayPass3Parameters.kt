/*
 * Holds the parameters for the PAYPASS_3 contactless kernel on top of the shared EMV/contactless
 * parameters. Instances are made only through the nested Builder. The Builder creates a private
 * working copy from an optional source, changes it through its setters, and on build passes it to
 * the copying constructor. The init block copies the four kernel-specific fields only when the
 * source is itself PayPass3Parameters; any other source leaves them at their defaults. Equality
 * and the cached hash combine the base class's result with these four fields.
 */
package com.alnolix.emv.common.cless.parameters

import com.alnolix.emv.common.RandomSelectionThreshold
import com.alnolix.emv.common.Tac
import com.alnolix.emv.common.cless.KernelId
import com.alnolix.emv.common.parameters.EmvParameters
import com.alnolix.tlv.Tlv
import com.alnolix.util.hashcode.HashCodeUtil

class PayPass3Parameters private constructor(
        other: EmvParameters? = null
) : ClessParameters(KernelId.PAYPASS_3, other) {

    enum class TransactionMode(val value: Byte) {
        MAGSTRIPE(TRANSACTION_MODE_MAGSTRIPE),
        MCHIP(TRANSACTION_MODE_MCHIP),
        MCHIP_AND_MAGSTIPE(TRANSACTION_MODE_MCHIP_AND_MAGSTRIPE);

        companion object {
            @JvmStatic
            fun getByValue(value: Byte): TransactionMode? {
                // Returns null when no constant has the given byte, e.g. getByValue(3).
                return values().firstOrNull { it.value == value }
            }
        }
    }

    data class CvmCapabilities(
            val security: Byte = 0,
            val cardDataInput: Byte = 0,
            val cvmReq: Byte = 0,
            val noCvmReq: Byte = 0
    )

    /**
     * Computed once on the first hashCode call and then reused, so it reflects the field values at
     * that moment. Built instances have private setters, which keeps the cached value consistent
     * with equals.
     */
    private val _hashCode: Int by lazy(LazyThreadSafetyMode.NONE) {
        HashCodeUtil()
                .append(super.hashCode())
                .append(isCdvSupported)
                .append(transactionMode)
                .append(cvmCapabilities)
                .append(mStripeAVN)
                .hashCode
    }

    override fun hashCode(): Int {
        return _hashCode
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        // Only another PayPass3Parameters can be equal; CvmCapabilities is a data class, so it is
        // compared field by field.
        return if (other is PayPass3Parameters) {
            super.equals(other)
                    && other.isCdvSupported == this.isCdvSupported
                    && other.transactionMode == this.transactionMode
                    && other.cvmCapabilities == this.cvmCapabilities
                    && other.mStripeAVN == this.mStripeAVN

        } else false
    }

    /* Whether CDV is supported, default value: false */
    var isCdvSupported: Boolean = false
        private set

    /* Transaction mode supported by the terminal (magstripe, M/Chip, or both)
     * default value: TransactionMode.MCHIP_AND_MAGSTIPE */
    var transactionMode: TransactionMode = TransactionMode.MCHIP_AND_MAGSTIPE
        private set

    /* Terminal CVM capabilities, default value: CvmCapabilities() */
    var cvmCapabilities: CvmCapabilities = EMPTY_CVM_CAPABILITIES
        private set

    /* Application version number used for magstripe mode, default value: 0x0000 */
    var mStripeAVN : Short = 0
        private set

    override fun builder(): Builder {
        return Builder(this)
    }

    /**
     * Runs after the property initializers declared above it, so the defaults are set first and
     * then overwritten from a PayPass3Parameters source.
     */
    init {
        if (other is PayPass3Parameters) {
            isCdvSupported = other.isCdvSupported
            transactionMode = other.transactionMode
            cvmCapabilities = other.cvmCapabilities
            mStripeAVN = other.mStripeAVN
        }
    }

    class Builder @JvmOverloads constructor(
            other: EmvParameters? = null
    ) : ClessParameters.Builder(KernelId.PAYPASS_3, other) {
        /**
         * Mutable working object; the nested Builder can use the outer class's private setters to
         * write into it.
         */
        private val params = PayPass3Parameters(other)

        override fun setRandomThreshold(threshold: RandomSelectionThreshold): Builder {
            params.randomThreshold = threshold
            return this
        }

        override fun setTac(tac: Tac?): Builder {
            params.tac = tac
            return this
        }

        override fun setExtras(extras: Tlv?): Builder {
            params.extras = extras
            return this
        }

        fun setIsCdvSupported(cdvSupported: Boolean) : Builder {
            params.isCdvSupported = cdvSupported
            return this
        }

        fun setTransactionMode(mode : TransactionMode) : Builder {
            params.transactionMode = mode
            return this
        }

        fun setCvmCapabilities(capabilities : CvmCapabilities) : Builder {
            params.cvmCapabilities = capabilities
            return this
        }

        fun setMStripeAvn(avn : Short) : Builder {
            params.mStripeAVN = avn
            return this
        }

        /**
         * Copies the kernel-specific fields into a new instance through init, so later setter
         * calls on this Builder do not change that instance's kernel fields.
         */
        override fun build(): PayPass3Parameters = PayPass3Parameters(params)
    }

    companion object {
        /**
         * Raw byte codes mapped to TransactionMode by getByValue.
         */
        private const val TRANSACTION_MODE_MAGSTRIPE: Byte = 0
        private const val TRANSACTION_MODE_MCHIP: Byte = 1
        private const val TRANSACTION_MODE_MCHIP_AND_MAGSTRIPE: Byte = 2
        private val EMPTY_CVM_CAPABILITIES = CvmCapabilities()
    }
}
