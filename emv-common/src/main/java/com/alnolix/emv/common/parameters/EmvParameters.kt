package com.alnolix.emv.common.parameters

import com.alnolix.emv.common.RandomSelectionThreshold
import com.alnolix.emv.common.Tac
import com.alnolix.emv.common.cless.KernelId
import com.alnolix.tlv.Tlv
import com.alnolix.util.hashcode.HashCodeUtil
import java.util.Arrays

/**
 * This class provides access to the common part of the EMV processing parameters that are utilised
 * when the EMV Kernel is initialized.
 *
 * @property kernelId For which kernel applies these parameters
 * @property randomThreshold the parameters for random selection during the Terminal Action Analysis
 * @property tac Terminal Action Codes
 */
open class EmvParameters @JvmOverloads protected constructor(other: EmvParameters? = null) {
    /**
     * Not copied from other and not used in equals or hashCode. Instances that differ only by
     * kernel compare equal.
     */
    open val kernelId: KernelId = KernelId.EMV
    /**
     * Without a source, the threshold is RandomSelectionThreshold.EMPTY and tac and extras are
     * null.
     */
    var randomThreshold: RandomSelectionThreshold = other?.randomThreshold ?: RandomSelectionThreshold.EMPTY
        protected set
    var tac: Tac? = other?.tac
        protected set
    var extras: Tlv? = other?.extras
        protected set

    /**
     * The hash code is computed once, on first use.
     */
    private val _hashCode: Int by lazy(LazyThreadSafetyMode.NONE) {
        HashCodeUtil().append(randomThreshold).append(tac).append(extras).hashCode
    }

    override fun hashCode() = _hashCode

    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            // Checks the type against EmvParameters only, so an instance of a subclass can equal a
            // base instance.
            other == null || other !is EmvParameters -> false
            else -> if (other.randomThreshold == randomThreshold && other.tac == tac) {
                // When other has extras, they are compared by encoded bytes and ours must be
                // non-null. When other has none, the objects are equal only if ours is null too.
                other.extras?.toByteArray()?.let { otherTlv ->
                    extras?.toByteArray()?.let { Arrays.equals(it, otherTlv) } ?: false
                } ?: (extras == null)
            } else false
        }
    }

    override fun toString() = "EmvParameters(" +
            "randomThreshold: $randomThreshold, " +
            "tac: $tac, " +
            "extras: $extras" +
            ")"

    /**
     * A generic builder
     */
    open class Builder @JvmOverloads constructor(other: EmvParameters? = null) {
        /**
         * Works on its own copy, so setters never change the source.
         */
        private val params = EmvParameters(other)

        open fun setRandomThreshold(threshold: RandomSelectionThreshold) = apply { params.randomThreshold = threshold }

        open fun setTac(tac: Tac?) = apply { params.tac = tac }

        open fun setExtras(extras: Tlv?) = apply { params.extras = extras }

        /**
         * Returns a base EmvParameters copy; subclasses override this to keep their own type.
         */
        open fun build() = EmvParameters(params)
    }

    open fun builder() = Builder(this)

    companion object {

        /**
         * An empty instance of [EmvParameters]
         */
        @JvmField
        val EMPTY = EmvParameters()
    }
}
