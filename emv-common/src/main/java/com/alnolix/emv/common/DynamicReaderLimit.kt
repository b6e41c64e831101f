/*
 * Holds a transaction limit, a floor limit and a no-CVM limit as a read-only value, each kept by a
 * range-checking delegate inside the inclusive range CLESS_LIMIT_MIN..CLESS_LIMIT_MAX. Builder
 * edits a private working instance, and build() returns a copy of it. The copy constructor
 * reassigns each limit through its delegate. The hash and text form are computed lazily once,
 * which holds because built instances are never written again.
 */
package com.alnolix.emv.common

import com.alnolix.util.delegate.ThrowingRangeDelegate
import com.alnolix.util.hashcode.HashCodeUtil

class DynamicReaderLimit private constructor(other: DynamicReaderLimit? = null) {

    // The delegates reject values outside CLESS_LIMIT
    var transactionLimit: Long by ThrowingRangeDelegate(CLESS_LIMIT_MIN, CLESS_LIMIT)
        private set
    var floorLimit: Long by ThrowingRangeDelegate(CLESS_LIMIT_MIN, CLESS_LIMIT)
        private set
    var noCvmLimit: Long by ThrowingRangeDelegate(CLESS_LIMIT_MIN, CLESS_LIMIT)
        private set

    /**
     * Reassigning through the delegates checks each copied value again rather than moving raw
     * fields.
     */
    init {
        if (other != null) {
            transactionLimit = other.transactionLimit
            floorLimit = other.floorLimit
            noCvmLimit = other.noCvmLimit
        }
    }

    private val hash by lazy(LazyThreadSafetyMode.NONE) {
        HashCodeUtil()
            .append(transactionLimit)
            .append(floorLimit)
            .append(noCvmLimit)
            .hashCode
    }

    /**
     * Cached like hash, so toString() returns the same string on every call.
     */
    private val stringRepresentation by lazy(LazyThreadSafetyMode.NONE) {
        StringBuilder().apply {
            append("Limit(Transaction: ")
            append(transactionLimit)
            append(", Floor: ")
            append(floorLimit)
            append(", No CVM: ")
            append(noCvmLimit)
            append(")")
        }.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is DynamicReaderLimit) {
            return false
        }
        return other.transactionLimit == transactionLimit
                && other.floorLimit == floorLimit
                && other.noCvmLimit == noCvmLimit
    }

    override fun hashCode(): Int {
        return hash
    }

    override fun toString(): String {
        return stringRepresentation
    }

    fun builder(): Builder {
        return Builder(this)
    }

    class Builder @JvmOverloads constructor(other: DynamicReaderLimit? = null)  {

        private val limit = DynamicReaderLimit(other)

        /**
         * A value such as 1000000000000, one past CLESS_LIMIT_MAX, is refused by the delegate
         * rather than stored.
         */
        fun setTransactionLimit(value: Long): Builder {
            limit.transactionLimit = value
            return this
        }

        fun setFloorLimit(value: Long): Builder {
            limit.floorLimit = value
            return this
        }

        fun setNoCvmLimit(value: Long): Builder {
            limit.noCvmLimit = value
            return this
        }

        fun build(): DynamicReaderLimit {
            return DynamicReaderLimit(limit)
        }
    }

    companion object {

        const val CLESS_LIMIT_MIN = 0L
        const val CLESS_LIMIT_MAX = 999999999999L
        private val CLESS_LIMIT = CLESS_LIMIT_MIN..CLESS_LIMIT_MAX

        /**
         * Built without a source, so its limits are whatever the delegates hold before any
         * assignment.
         */
        @JvmField
        val EMPTY = DynamicReaderLimit()
    }
}
