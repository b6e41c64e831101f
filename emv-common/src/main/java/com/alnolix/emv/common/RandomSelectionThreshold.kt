package com.alnolix.emv.common

import com.alnolix.util.delegate.ThrowingRangeDelegate
import com.alnolix.util.hashcode.HashCodeUtil

/**
 * Class holding the random selection threshold parameters.
 *
 * @property threshold [Int] value for random threshold parameter.
 * @property targetPercentage [Int] value for the target percentage.
 * @property maxTargetPercentage [Int] value for the maximum target percentage.
 *
 * @constructor primary private constructor.
 *
 * @param [other] another instance of [RandomSelectionThreshold] that can be used to copy instance.
 */
class RandomSelectionThreshold private constructor(other: RandomSelectionThreshold? = null) {

    /**
     * threshold runs from 0 to 99999999; the delegate rejects values outside that range.
     */
    var threshold: Int by ThrowingRangeDelegate(THRESHOLD_MIN, THRESHOLD_RANGE)
        private set

    /**
     * Both percentages run from 0 to 99, so 100 is rejected. Each is checked on its own.
     */
    var targetPercentage: Int by ThrowingRangeDelegate(PERCENTAGE_MIN, PERCENTAGE_RANGE)
        private set

    var maxTargetPercentage: Int by ThrowingRangeDelegate(PERCENTAGE_MIN, PERCENTAGE_RANGE)
        private set

    /**
     * Cached string that holds the representation of this object as string.
     */
    private val _toString: String by lazy(LazyThreadSafetyMode.NONE) {
        "RandomSelectionThreshold(threshold: $threshold, targetPercentage: $targetPercentage, maxTargetPercentage: $maxTargetPercentage)"
    }

    init {
        // Copy the source instance to this new one if provided.
        other?.let {
            // The copy goes through the delegates, so the values are range-checked again.
            threshold = it.threshold
            targetPercentage = it.targetPercentage
            maxTargetPercentage = it.maxTargetPercentage
        }
    }


    /**
     * Override of [equals] method.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            other is RandomSelectionThreshold -> other.threshold == threshold &&
                    other.targetPercentage == targetPercentage &&
                    other.maxTargetPercentage == maxTargetPercentage
            else -> false
        }
    }

    /**
     * Override of [hashCode].
     */
    override fun hashCode(): Int =
        HashCodeUtil().append(threshold)
                .append(targetPercentage)
                .append(maxTargetPercentage)
                .hashCode

    /**
     * Override of [toString].
     */
    override fun toString(): String = _toString

    /**
     * New instance of [Builder] with this instance[RandomSelectionThreshold].
     */
    fun builder(): Builder = Builder(this)


    companion object {
        const val PERCENTAGE_MIN = 0
        const val PERCENTAGE_MAX = 99

        const val THRESHOLD_MIN = 0
        const val THRESHOLD_MAX = 99999999

        private val PERCENTAGE_RANGE = PERCENTAGE_MIN .. PERCENTAGE_MAX
        private val THRESHOLD_RANGE = THRESHOLD_MIN .. THRESHOLD_MAX

        /**
         * empty instance of[RandomSelectionThreshold] used as static value.
         */
        @JvmStatic
        val EMPTY = RandomSelectionThreshold()

    }

    /**
     * Class used to create a new instance of [RandomSelectionThreshold].
     *
     * @constructor primary constructor used to init the builder.
     * @param [other] the [RandomSelectionThreshold] instance to used to initialize the builder, by default null.
     *
     * @property rst the [RandomSelectionThreshold] instance that is constructed with the calls of the setters.
     */
    class Builder @JvmOverloads constructor(other: RandomSelectionThreshold? = null) {

        /**
         * Working instance changed by the setters; build() returns a copy of it.
         */
        private val rst = RandomSelectionThreshold(other)

        /**
         * Parametring method for threshold.
         */
        fun setThreshold(threshold: Int): Builder = apply {
            // An out-of-range value is rejected here at the setter, not at build().
            rst.threshold = threshold
        }

        /**
         * Parametring method for targetPercentage.
         */
        fun setTargetPercentage(percentage: Int): Builder = apply {
            rst.targetPercentage = percentage
        }

        /**
         * Parametring method for MaxTargetPercentage.
         */
        fun setMaxTargetPercentage(percentage: Int): Builder = apply {
            rst.maxTargetPercentage = percentage
        }

        /**
         * Build final [RandomSelectionThreshold] object.
         */
        fun build(): RandomSelectionThreshold = RandomSelectionThreshold(rst)
    }


}
