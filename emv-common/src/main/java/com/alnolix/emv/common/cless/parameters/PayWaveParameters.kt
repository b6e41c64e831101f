/*
 * Holds the contactless parameters for the PAYWAVE kernel. These are the ClessParameters settings
 * plus transaction qualifiers and a card reader configuration, each a fixed-size byte array.
 * Instances come only from Builder, whose setters fill a private mutable instance that build()
 * then copies. builder() goes the other way and seeds a Builder from an existing object.
 */
package com.alnolix.emv.common.cless.parameters

import com.alnolix.emv.common.RandomSelectionThreshold
import com.alnolix.emv.common.Tac
import com.alnolix.emv.common.cless.KernelId
import com.alnolix.emv.common.parameters.EmvParameters
import com.alnolix.tlv.Tlv
import com.alnolix.util.delegate.FixedSizeByteArrayDelegate
import com.alnolix.util.hashcode.HashCodeUtil

/**
 * Paywave
 */

class PayWaveParameters private constructor(other: EmvParameters? = null) : ClessParameters(KernelId.PAYWAVE, other) {

    /**
     * Byte lengths passed to the two delegates: 4 for the qualifiers and 2 for the reader
     * configuration.
     */
    companion object {
        const val TRANSACTION_QUALIFIERS_SIZE = 4
        const val CARD_READER_CONFIGURATION_SIZE = 2
    }

    var transactionQualifiers by FixedSizeByteArrayDelegate(TRANSACTION_QUALIFIERS_SIZE)
        private set
    var cardReaderConfiguration by FixedSizeByteArrayDelegate(CARD_READER_CONFIGURATION_SIZE)
        private set

    /**
     * Copies the two arrays only when the source is also a PayWaveParameters; any other
     * EmvParameters leaves them at the delegate's starting value.
     */
    init {
        if (other is PayWaveParameters) {
            transactionQualifiers = other.transactionQualifiers
            cardReaderConfiguration = other.cardReaderConfiguration
        }
    }

    /**
     * Computed on the first hashCode() call and then reused without locking, so it stays correct
     * only while the fields do not change after that call.
     */
    private val _hashCode : Int by lazy(LazyThreadSafetyMode.NONE) {
        HashCodeUtil()
                .append(super.hashCode())
                .append(transactionQualifiers)
                .append(cardReaderConfiguration)
                .hashCode
    }

    override fun hashCode() = _hashCode

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other is PayWaveParameters && super.equals(other)) {
            // Each array matches when both sides are null or both hold equal contents; for
            // example, a null here against a two-byte array there gives false.
            return (other.transactionQualifiers?.let { otherCaps ->
                transactionQualifiers?.contentEquals(otherCaps) ?: false
            } ?: (transactionQualifiers == null)) &&
                    (other.cardReaderConfiguration?.let { otherCaps ->
                        cardReaderConfiguration?.contentEquals(otherCaps) ?: false
                    } ?: (cardReaderConfiguration == null))
        }
        return false
    }

    class Builder @JvmOverloads constructor(other: EmvParameters? = null) : ClessParameters.Builder(KernelId.PAYWAVE, other)
    {
        private val params = PayWaveParameters(other)

        override fun setRandomThreshold(threshold: RandomSelectionThreshold): Builder = apply { params.randomThreshold = threshold }

        override fun setTac(tac: Tac?): Builder = apply { params.tac = tac }

        override fun setExtras(extras: Tlv?): Builder = apply { params.extras = extras }

        fun setTransactionQualifiers(qualifiers: ByteArray?): Builder = apply { params.transactionQualifiers = qualifiers }

        fun setCardReaderConfiguration(readerConfiguration: ByteArray?): Builder = apply { params.cardReaderConfiguration = readerConfiguration }

        /**
         * Returns a fresh instance built from params, so later setter calls on this builder
         * reassign fields of params and not of the returned object.
         */
        override fun build(): PayWaveParameters = PayWaveParameters(this.params)
    }

    override fun builder(): Builder = Builder(this)
}
