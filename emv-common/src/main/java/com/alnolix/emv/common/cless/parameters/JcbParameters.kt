/*
 * Holds the JCB contactless kernel settings on top of the shared contactless parameters, adding a
 * two-byte combination options field and a three-byte terminal interchange profile. Callers change
 * values only through the nested Builder, which mutates a private working instance and whose build
 * copies it through the private constructor. Equality and the cached hash code cover the base
 * state plus both byte arrays by content.
 */
package com.alnolix.emv.common.cless.parameters

import com.alnolix.emv.common.RandomSelectionThreshold
import com.alnolix.emv.common.Tac
import com.alnolix.emv.common.cless.KernelId
import com.alnolix.emv.common.parameters.EmvParameters
import com.alnolix.tlv.Tlv
import com.alnolix.util.delegate.FixedSizeByteArrayDelegate
import com.alnolix.util.hashcode.HashCodeUtil

class JcbParameters private constructor(other: EmvParameters?) : ClessParameters(KernelId.JCB_C5, other) {
    companion object {
        const val COMBINATION_OPTIONS_SIZE = 2
        const val TERMINAL_INTERCHANGE_PROFILE_SIZE = 3
    }

    var combinationOptions by FixedSizeByteArrayDelegate(COMBINATION_OPTIONS_SIZE)
        private set
    var terminalInterchangeProfile by FixedSizeByteArrayDelegate(TERMINAL_INTERCHANGE_PROFILE_SIZE)
        private set

    init {
        // The source is always passed to the superclass, so a source of another kernel type still
        // supplies the shared values, but the JCB arrays are copied only from a JcbParameters.
        if (other is JcbParameters) {
            combinationOptions = other.combinationOptions
            terminalInterchangeProfile = other.terminalInterchangeProfile
        }
    }

    /**
     * Computed on the first hashCode call and kept, without locking; the shown setters only ever
     * run on a Builder's working instance.
     */
    private val _hashCode: Int by lazy(LazyThreadSafetyMode.NONE) {
        HashCodeUtil()
            .append(super.hashCode())
            .append(combinationOptions)
            .append(terminalInterchangeProfile)
            .hashCode
    }

    override fun hashCode(): Int {
        return _hashCode
    }

    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            else -> when (other) {
                // Arrays are compared with contentEquals, so two separately built instances
                // holding equal bytes are equal.
                !is JcbParameters -> false
                else -> super.equals(other) &&
                        other.combinationOptions.contentEquals(combinationOptions) &&
                        other.terminalInterchangeProfile.contentEquals(terminalInterchangeProfile)
            }
        }
    }

    override fun builder(): Builder {
        return Builder(this)
    }

    class Builder @JvmOverloads constructor(other: EmvParameters? = null) : ClessParameters.Builder(
        KernelId.JCB_C5,
        other
    ) {
        /**
         * Seeded from other, so builder() on an existing instance starts from its values.
         */
        private val params = JcbParameters(other)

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

        fun setCombintationOptions(options: ByteArray?): Builder {
            params.combinationOptions = options
            return this
        }

        fun setTerminalInterchangeProfile(profile: ByteArray?): Builder {
            params.terminalInterchangeProfile = profile
            return this
        }

        override fun build(): JcbParameters {
            // Copies params into a fresh instance, so later setter calls on this Builder do not
            // reassign the returned object's fields.
            return JcbParameters(params)
        }
    }
}
