/*
 * Holds the ExpressPay 3 kernel's terminal settings: a terminal capabilities byte, a four-byte
 * transaction capabilities field, and dynamic reader limits keyed by limit index and then by
 * currency. A Builder owns a working instance and calls its private setters. build() then copies
 * that instance into a new one through the private constructor, so outside code can only read the
 * result. Dynamic limits are stored in a map wrapper that rejects out-of-range indices. Equality
 * and the cached hash code cover the base parameters plus these three fields.
 */
package com.alnolix.emv.common.cless.parameters

import com.alnolix.emv.common.DynamicReaderLimit
import com.alnolix.emv.common.RandomSelectionThreshold
import com.alnolix.emv.common.Tac
import com.alnolix.emv.common.cless.KernelId
import com.alnolix.emv.common.parameters.EmvParameters
import com.alnolix.tlv.Tlv
import com.alnolix.util.delegate.FixedSizeByteArrayDelegate
import com.alnolix.util.hashcode.HashCodeUtil

import java.util.Currency

/**
 * American Express-specific parameters that provide information for the card about terminal's capabilities.
 */
class ExpressPay3Parameters private constructor(other: EmvParameters? = null) : ClessParameters(KernelId.EXPRESSPAY_3, other) {

    companion object {
        const val TERMINAL_TRANSACTION_CAPABILITIES_SIZE = 4
        const val DYNAMIC_READER_LIMITS_INDEX_MIN = 0
        /**
         * This is an exclusive upper bound, so the wrapper accepts indices 0 through 15; for index
         * 16 the check 16 > 16 fails and put throws.
         */
        const val DYNAMIC_READER_LIMITS_INDEX_MAX = 16
    }

    class Builder @JvmOverloads constructor(other: EmvParameters? = null) : ClessParameters.Builder(KernelId.EXPRESSPAY_3, other) {

        /**
         * Every setter mutates this working instance, which is seeded from other, so builder()
         * starts from an existing object's values.
         */
        private val params = ExpressPay3Parameters(other)

        /**
         * Set **terminal 'Capabilities'**.
         */
        fun setTerminalCapabilities(capabilities: Byte?): Builder {
            params.terminalCapabilities = capabilities
            return this
        }

        /**
         *  Set **terminal 'Transaction Capabilities'**.
         */
        fun setTerminalTransactionCapabilities(capabilities: ByteArray?): Builder {
            params.terminalTransactionCapabilities = capabilities
            return this
        }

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

    /**
     * Dynamic limits to set, replacing any previously set limits.
     * @param limits Dynamic limits per limit index, each with limits per currency.
     */
    fun setDynamicReaderLimits(limits: Map<Int, Map<Currency, DynamicReaderLimit>>): Builder {
        params.dynamicLimits = limits
        return this
    }

    override fun build(): ExpressPay3Parameters {
        // Copies params into a fresh instance with its own outer limits map, so later setter calls
        // on this Builder do not alter that map; the per-currency inner maps are shared by
        // reference.
        return ExpressPay3Parameters(params)
    }
}

var terminalCapabilities: Byte? = null
    private set
var terminalTransactionCapabilities: ByteArray? by FixedSizeByteArrayDelegate(TERMINAL_TRANSACTION_CAPABILITIES_SIZE)
    private set
private val _dynamicLimits = DynamicReaderLimitsMap.dynamicReaderLimitsMap()

/**
 * Dynamic Limits
 *
 * Provides capabilities to configure limits for different Index, as well as to configure limits for different currencies
 * for each limit index.
 */
var dynamicLimits: Map<Int, Map<Currency, DynamicReaderLimit>>
    get() = _dynamicLimits
    /**
     * Clears first, so the result holds only the new entries, and each entry goes through the
     * wrapper's range-checked putAll.
     */
    private set(value) {
        this._dynamicLimits.clear()
        this._dynamicLimits.putAll(value)
    }

/**
 * Computed on the first hashCode() call and reused afterwards; LazyThreadSafetyMode.NONE means
 * that first computation takes no lock.
 */
private val _hashCode by lazy(LazyThreadSafetyMode.NONE) {
    HashCodeUtil()
        .append( super.hashCode() )
        .append( terminalCapabilities )
        .append( terminalTransactionCapabilities )
        .append(dynamicLimits)
        .hashCode
}

init {
    // Null, or any other EmvParameters type, leaves the three fields at null and the limits map
    // empty.
    other?.let {
        when( it ) {
            is ExpressPay3Parameters -> {
                terminalCapabilities = it.terminalCapabilities
                terminalTransactionCapabilities = it.terminalTransactionCapabilities
                dynamicLimits = it.dynamicLimits
            }
        }
    }
}

override fun equals(other: Any?): Boolean {
    if (other === this) return true
    // The byte array is compared by content, and two nulls count as equal; the limits comparison
    // uses DynamicReaderLimitsMap.equals.
    return when (other) {
        null -> false
        is ExpressPay3Parameters -> super.equals( other )
                && other.terminalCapabilities == terminalCapabilities
                && other.terminalTransactionCapabilities.contentEquals( terminalTransactionCapabilities )
                && other.dynamicLimits == dynamicLimits
        else -> false
    }
}

override fun hashCode() = _hashCode

override fun builder() = Builder(this)

/**
 * Forwards every MutableMap operation to map except put and putAll, which enforce the index range.
 */
private class DynamicReaderLimitsMap private constructor(
    private val map: MutableMap<Int, Map<Currency, DynamicReaderLimit>> = mutableMapOf()
) : MutableMap< Int, Map<Currency, DynamicReaderLimit> > by map
{
    companion object {
        fun dynamicReaderLimitsMap() = DynamicReaderLimitsMap()
    }

    override fun put(key: Int, value: Map<Currency, DynamicReaderLimit>): Map<Currency, DynamicReaderLimit>? {
        if (DYNAMIC_READER_LIMITS_INDEX_MIN <= key
            && DYNAMIC_READER_LIMITS_INDEX_MAX > key)
        {
            return map.put(key, value)
        }
        else {
            throw IllegalArgumentException("Dynamic Reader Limit index must be in range $DYNAMIC_READER_LIMITS_INDEX_MIN to $DYNAMIC_READER_LIMITS_INDEX_MAX: index=[$key]")
        }
    }

    // Routed through put so every key is range-checked; if a key is out of range, the exception
    // stops the loop, and keys stored before it remain.
    override fun putAll(from: Map<out Int, Map<Currency, DynamicReaderLimit>>) = from.forEach { (key, value) -> put(key, value) }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only another DynamicReaderLimitsMap can be equal, so a plain map with the same entries
        // compares unequal.
        if (javaClass != other?.javaClass)
        return false
        return map == (other as DynamicReaderLimitsMap).map
    }

    override fun hashCode(): Int {
        return map.hashCode()
    }
}
}
