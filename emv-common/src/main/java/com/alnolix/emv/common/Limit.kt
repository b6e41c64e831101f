package com.alnolix.emv.common

import com.alnolix.util.delegate.ThrowingRangeDelegate
import com.alnolix.util.hashcode.HashCodeUtil

/**
 * Class used as fields of hold limit values that need it for floorLimit, cless floor limit, no CVM
 * limit, transaction limit.
 *
 * @property floorLimit the floor limit.
 * @property clessFloorLimit the cless floor limit.
 * @property noCvmLimit the NO CVM limit.
 * @property transactionLimit the transaction limit.
 * @property cdvLimit the CDV limit.
 *
 * @constructor private that copies the [Limit] given [other] if not null.
 * @param [other] : a[Limit] from where is copied values into this new instance.
 */
class Limit private constructor(other: Limit? = null) {

    /**
     *  the floor limit.
     */
    var floorLimit: Long by ThrowingRangeDelegate(FLOOR_LIMIT_MIN, FLOOR_LIMIT_RANGE)
        private set

    /**
     * the cless floor limit.
     */
    var clessFloorLimit: Long by ThrowingRangeDelegate(CLESS_LIMIT_MIN, CLESS_LIMIT_RANGE)
        private set

    /**
     * the NO CVM limit.
     */
    var noCvmLimit: Long by ThrowingRangeDelegate(CLESS_LIMIT_MIN, CLESS_LIMIT_RANGE)
        private set

    /**
     * the transaction limit.
     */
    var transactionLimit: Long by ThrowingRangeDelegate(TRANSACTION_LIMIT_MIN, TRANSACTION_LIMIT_RANGE)
        private set

    /**
     * the CDV limit.
     */
    var cdvLimit: Long by ThrowingRangeDelegate(CLESS_LIMIT_MIN, CLESS_LIMIT_RANGE)
        private set

    /**
     * Cached int that holds the computed hashCode of all fields.
     */
    private val _hashCode: Int by lazy(LazyThreadSafetyMode.NONE) {
        // Cached once. Fields change only on the builder's private instance, which build() copies,
        // so this stays valid.
        HashCodeUtil().append(floorLimit)
            .append(clessFloorLimit)
            .append(noCvmLimit)
            .append(transactionLimit)
            .append(cdvLimit)
            .hashCode
    }

    /**
     * Cached string that holds the representation of this object as string.
     */
    private val _toString: String by lazy(LazyThreadSafetyMode.NONE) {
        buildString {
            append("Limit(Floor: ")
            append(floorLimit)
            append(", ClessFloor: ")
            append(clessFloorLimit)
            append(", NO CVM: ")
            append(noCvmLimit)
            append(", Transaction: ")
            append(transactionLimit)
            append(", CDV: ")
            append(cdvLimit)
            append(")")
        }
    }

    /**
     * init method called just after the constructor as the body of the constructor.
     */
    init {
        // copy if needed.
        other?.let {
            // Copying through the setters checks each value against its range again.
            floorLimit = it.floorLimit
            clessFloorLimit = it.clessFloorLimit
            noCvmLimit = it.noCvmLimit
            transactionLimit = it.transactionLimit
            cdvLimit = it.cdvLimit
        }
    }

    /**
     * Override of [equals].
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            other is Limit -> other.floorLimit == floorLimit &&
                    other.clessFloorLimit == clessFloorLimit &&
                    other.noCvmLimit == noCvmLimit &&
                    other.transactionLimit == transactionLimit &&
                    other.cdvLimit == cdvLimit
            else -> false
        }
    }

    /**
     * Override of [hashCode].
     */
    override fun hashCode() = _hashCode

    /**
     * Override of [toString].
     */
    override fun toString() = _toString

    /**
     * The builder starts from a copy of this instance.
     */
    fun builder(): Builder = Builder(this)


    companion object {
        /**
         * min value for floor limit.
         */
        const val FLOOR_LIMIT_MIN = 0L

        /**
         * max value for floor limit.
         */
        const val FLOOR_LIMIT_MAX = 99999999L

        /**
         * min value for cless floor limit and NO CVM limit.
         */
        const val CLESS_LIMIT_MIN = 0L

        /**
         * max value for cless floor limit and NO CVM limit.
         */
        const val CLESS_LIMIT_MAX = 999999999999L

        /**
         * min value for transaction limit.
         */
        const val TRANSACTION_LIMIT_MIN = 0L

        /**
         * max value for transaction limit.
         */
        const val TRANSACTION_LIMIT_MAX = 999999999999L

        // This range is narrower than the others: floorLimit allows at most 8 digits, while the
        // other four limits allow 12.
        private val FLOOR_LIMIT_RANGE = FLOOR_LIMIT_MIN .. FLOOR_LIMIT_MAX
        // Shared by clessFloorLimit, noCvmLimit and cdvLimit.
        private val CLESS_LIMIT_RANGE = CLESS_LIMIT_MIN .. CLESS_LIMIT_MAX
        private val TRANSACTION_LIMIT_RANGE = TRANSACTION_LIMIT_MIN .. TRANSACTION_LIMIT_MAX

        /**
         * static empty instance of [Limit].
         */
        @JvmField
        val EMPTY = Limit()
    }

    /**
     * Class used to create a new instance of [Limit].
     *
     * @constructor primary constructor used to init the builder.
     * @param [other] the [Limit] instance to used to initialize the builder, by default null.
     *
     * @property limit the [Limit] new instance that is constructed with the calls of the setters.
     */
    class Builder @JvmOverloads constructor(other: Limit? = null) {

        /**
         * Mutable builder of Limit.
         */
        private val limit = Limit(other)

        /**
         * Parametring method for floor limit.
         */
        fun setFloorLimit(value: Long): Builder = apply { limit.floorLimit = value }

        /**
         * Parametring method for cless floor limit.
         */
        fun setClessFloorLimit(value: Long): Builder = apply { limit.clessFloorLimit = value }

        /**
         * Parametring method for No CVM Limit.
         */
        fun setNoCvmLimit(value: Long): Builder = apply { limit.noCvmLimit = value }

        /**
         * Parametring method for transaction limit.
         */
        fun setTransactionLimit(value: Long): Builder = apply { limit.transactionLimit = value }

        /**
         * Parametring method for CDV Limit.
         */
        fun setCdvLimit(value: Long): Builder = apply { limit.cdvLimit = value }

        /**
         * Build a new [Limit] with the content of the [limit].
         */
        fun build(): Limit = Limit(limit)
    }

}
