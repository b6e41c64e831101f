package com.alnolix.emv.common.parameters

import androidx.annotation.IntDef
import com.alnolix.common.criticaldata.PanData
import com.alnolix.emv.common.BinRange
import com.alnolix.util.hashcode.HashCodeUtil

/**
 * Magstripe parameters for terminal's application
 */
class MagParameters private constructor(other: MagParameters? = null){

//region Data types
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(UNDEFINED, SIGNATURE, ONLINE_PIN, OFFER_ONLINE_PIN, BY_SERVICE_CODE)
    annotation class MagstripeCmvStrategyDef
//endregion

//region Fields
    /**
     * Magstripe CVM strategy.
     */
    @MagstripeCmvStrategyDef
    var cvmStrategy = UNDEFINED
        /**
         * UNDEFINED (-1) until a strategy is set.
         */
        private set

    /**
     * Magstripe ranges configured
     */
    var ranges = listOf<BinRange>()
        /**
         * While empty, contains() returns false for every PAN.
         */
        private set

    /**
     * Must stay below the property initializers, since Kotlin runs them in order; otherwise the
     * defaults would overwrite the copied values. The ranges list is shared, not copied.
     */
    init {
        other?.let{
            cvmStrategy = other.cvmStrategy
            ranges = other.ranges
        }
    }

    /**
     * Computed once; ranges are appended in order, so the same ranges reordered give a different
     * hash.
     */
    private val _hashCode by lazy(LazyThreadSafetyMode.NONE) {
        HashCodeUtil()
            .append(cvmStrategy)
            .also { hash -> ranges.forEach { hash.append(it) } }
            .hashCode
    }
//endregion

//region Methods
    override fun equals(other: Any?): Boolean  =
        when {
            (other === this) -> true
            (other == null) || (other !is MagParameters)                -> false
            (other.cvmStrategy != cvmStrategy)                          -> false
            (other.ranges != ranges)                                    -> false
            else                                                        -> true
        }

    override fun hashCode(): Int {
        return _hashCode
    }

    override fun toString() = "MagParameters(cvmStrategy = $cvmStrategy, ranges: $ranges)"

    /**
     * Checks that customer account number is assigned to the configured ranges
     * @param pan customer account number
     */
    fun contains(pan: PanData): Boolean {
        // True if any configured range holds the PAN; no ranges means false.
        return ranges.any { range -> range.contains(pan) }
    }
//endregion

//region Nested classes
    /**
     * Magstripe parameters builder.
     */
    class Builder @JvmOverloads constructor(other: MagParameters? = null) {

        /**
         * Copies the source, so setters leave it unchanged.
         */
        private val params: MagParameters = MagParameters(other)

        /**
         * Sets the magstriped CVM strategy
         * @param strategy magstriped CVM strategy
         * @return Builder instance
         */
        fun setCvmStrategy(@MagstripeCmvStrategyDef strategy: Int): Builder{
            // The IntDef is enforced by lint only; any Int is stored as given.
            params.cvmStrategy = strategy
            return this
        }

        /**
         * Sets the magstriped parameters bins ranges
         * @param ranges bins ranges for magstripe
         * @return Builder instance
         */
        fun setRanges(ranges: List<BinRange>): Builder{
            params.ranges = ranges
            return this
        }

        /**
         * Constructs magstripe parameters
         * @return MagParameters instance
         */
        fun build(): MagParameters = MagParameters(params)
    }
//endregion

//region companion
    companion object {
        /**
         * The strategy values are consecutive; UNDEFINED lies outside them, so it never collides
         * with a real strategy.
         */
        const val UNDEFINED = -1
        const val SIGNATURE = 0x12C
        const val ONLINE_PIN = 0x12D
        const val OFFER_ONLINE_PIN = 0x12E
        const val BY_SERVICE_CODE = 0x12F
    }
//endregion
}
