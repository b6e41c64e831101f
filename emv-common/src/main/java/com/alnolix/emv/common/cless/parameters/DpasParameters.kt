/*
 * Holds contactless parameters for the DPAS kernel, adding two byte-array settings to the shared
 * contactless ones. The property setters are private, so values are set through Builder, which
 * writes into a private working instance and copies it on build(). Equality compares the arrays by
 * content, and the hash is computed once, on first use.
 */
package com.alnolix.emv.common.cless.parameters

import com.alnolix.emv.common.RandomSelectionThreshold
import com.alnolix.emv.common.Tac
import com.alnolix.emv.common.cless.KernelId
import com.alnolix.emv.common.parameters.EmvParameters
import com.alnolix.tlv.Tlv
import com.alnolix.util.delegate.FixedSizeByteArrayDelegate
import com.alnolix.util.hashcode.HashCodeUtil

import java.util.Arrays

/**
 * The init block copies the two DPAS arrays only when the source is itself DpasParameters; for any
 * other source, or none, they start null.
 */
class DpasParameters private constructor(other: EmvParameters? = null) : ClessParameters(KernelId.DPAS, other) {

    companion object {
        const val TRANSACTION_QUALIFIERS_SIZE = 4 // in bytes
        const val CARD_READER_CONFIGURATION_SIZE = 2 // in bytes
    }

    var transactionQualifiers: ByteArray? by FixedSizeByteArrayDelegate(TRANSACTION_QUALIFIERS_SIZE)
        private set
    var cardReaderConfiguration: ByteArray? by FixedSizeByteArrayDelegate(CARD_READER_CONFIGURATION_SIZE)
        private set

    init {
        if (other is DpasParameters) {
            transactionQualifiers = other.transactionQualifiers
            cardReaderConfiguration = other.cardReaderConfiguration
        }
    }

    /**
     * Computed on the first hashCode() call and then reused, so it reflects the field values at
     * that moment; NONE means the first computation is not synchronized.
     */
    private val _hashCode: Int by lazy(LazyThreadSafetyMode.NONE) {
        HashCodeUtil()
                .append(super.hashCode())
                .append(transactionQualifiers)
                .append(cardReaderConfiguration).hashCode
    }

    override fun hashCode() = _hashCode

    /**
     * For each array, both null counts as equal, exactly one null counts as unequal, and two
     * non-null arrays are compared by content with Arrays.equals.
     */
    override fun equals(other: Any?): Boolean =
            (other === this) ||
                    (other is DpasParameters
                            && super.equals(other)
                            && (other.transactionQualifiers?.let { otherCaps ->
                                this.transactionQualifiers?.let { Arrays.equals(it, otherCaps) } ?: false
                            } ?: (this.transactionQualifiers == null))
                            && (other.cardReaderConfiguration?.let { otherCaps ->
                                this.cardReaderConfiguration?.let { Arrays.equals(it, otherCaps) } ?: false
                            } ?: (this.cardReaderConfiguration == null)))

    override fun builder() = Builder(this)

    /**
     * The same source is passed to the base builder and to the working instance, which then holds
     * a copy of the source's DPAS arrays.
     */
    class Builder @JvmOverloads constructor(other: EmvParameters? = null) : ClessParameters.Builder(KernelId.DPAS, other) {
        private val params = DpasParameters(other)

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

        fun setTransactionQualifiers(qualifiers: ByteArray?): Builder {
            params.transactionQualifiers = qualifiers
            return this
        }

        fun setCardReaderConfiguration(readerConfiguration: ByteArray?): Builder {
            params.cardReaderConfiguration = readerConfiguration
            return this
        }

        override fun build(): DpasParameters {
            // Each call makes a new object from the working instance, so setters called afterwards
            // affect only later builds.
            return DpasParameters(params)
        }
    }
}
