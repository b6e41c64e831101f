/*
 * Holds the Mir contactless kernel settings on top of the shared contactless parameters: a
 * two-byte terminal TPM capabilities field, an optional transaction recovery limit and an optional
 * data exchange tag list. Values are set through the nested Builder, which mutates a private
 * working instance and copies it on build. Equality and the lazily cached hash cover the base
 * state, the limit by value and both arrays by content.
 */
package com.alnolix.emv.common.cless.parameters

import com.alnolix.emv.common.RandomSelectionThreshold
import com.alnolix.emv.common.Tac
import com.alnolix.emv.common.cless.KernelId
import com.alnolix.emv.common.parameters.EmvParameters
import com.alnolix.tlv.Tlv
import com.alnolix.util.delegate.FixedSizeByteArrayDelegate
import com.alnolix.util.hashcode.HashCodeUtil

class MirParameters private constructor(other: EmvParameters?) : ClessParameters(KernelId.MIR, other) {
    companion object {
        const val TERMINAL_TPM_CAPABILITIES_SIZE = 2
    }

    var terminalTpmCapabilities by FixedSizeByteArrayDelegate(TERMINAL_TPM_CAPABILITIES_SIZE)
        private set
    /**
     * Null means no limit was set; equals treats two nulls as equal.
     */
    var transactionRecoveryLimit: Int? = null
        private set
    /**
     * Unlike the capabilities field, this has no fixed-size delegate, so it is stored at whatever
     * length is given, or as null.
     */
    var dataExchangeTagList: ByteArray? = null
        private set

    init {
        // Only a MirParameters source supplies these three fields; any other EmvParameters
        // contributes just what the superclass takes from it.
        if (other is MirParameters) {
            terminalTpmCapabilities = other.terminalTpmCapabilities
            transactionRecoveryLimit = other.transactionRecoveryLimit
            dataExchangeTagList = other.dataExchangeTagList
        }
    }

    /**
     * Evaluated once on first use, without locking, and then returned by every hashCode call.
     */
    private val _hashCode: Int by lazy(LazyThreadSafetyMode.NONE) {
        HashCodeUtil()
                .append(super.hashCode())
                .append(terminalTpmCapabilities)
                .append(transactionRecoveryLimit)
                .append(dataExchangeTagList)
                .hashCode
    }

    override fun hashCode(): Int {
        return _hashCode
    }

    override fun equals(other: Any?): Boolean {
        return when {
            (other === this) -> true
            else -> when (other) {
                !is MirParameters -> false
                else -> super.equals(other) &&
                        (other.transactionRecoveryLimit == transactionRecoveryLimit) &&
                        (other.terminalTpmCapabilities.contentEquals(terminalTpmCapabilities)) &&
                        (other.dataExchangeTagList.contentEquals(dataExchangeTagList))
            }
        }
    }

    override fun builder(): Builder {
        return Builder(this)
    }

    class Builder @JvmOverloads constructor(other: EmvParameters? = null) : ClessParameters.Builder(KernelId.MIR, other) {
        /**
         * If other is a JcbParameters, for instance, only the shared values carry over, and
         * transactionRecoveryLimit and dataExchangeTagList stay null.
         */
        private val params = MirParameters(other)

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

        fun setTerminalTpmCapabilities(capabilities: ByteArray?): Builder {
            params.terminalTpmCapabilities = capabilities
            return this
        }

        fun setTransactionRecoveryLimit(limit: Int?): Builder {
            params.transactionRecoveryLimit = limit
            return this
        }

        fun setDataExchangeTagList(tagList: ByteArray?): Builder {
            params.dataExchangeTagList = tagList
            return this
        }

        override fun build(): MirParameters {
            // Returns a separate copy, so the Builder can keep being changed and reused without
            // reassigning the fields of instances it has already built.
            return MirParameters(params)
        }
    }
}
