package com.alnolix.emv.common

import com.alnolix.common.criticaldata.PanData
import com.alnolix.common.criticaldata.string.ClearableString

/**
 * BIN (Bank Identification Number) range DTO.
 *
 * @param start the start value of the range. It serves as lower bound, inclusive.
 * @param end the end value of the range. It serves as upper bound, inclusive.
 *
 * @property start read-only access to [start] constructor value.
 * @property end read-only access to [end] constructor value.
 */
data class BinRange(val start: Long, val end: Long) {

    /**
     * Specific [start] representation to be used in range check against PAN value
     */
    private val first: String by lazy {
        // Pads to 19 digits so a short BIN acts as a prefix of any PAN length. Start 4000 becomes
        // 4000 plus fifteen zeros, and end 4999 becomes 4999 plus fifteen nines.
        start.toString().padEnd(MAX_PAN_LENGTH, PAN_PADDING_ZERO)
    }

    /**
     * Specific [end] representation to be used in range check against PAN value
     */
    private val last: String by lazy { end.toString().padEnd(MAX_PAN_LENGTH, PAN_PADDING_NINE) }

    init {
        // An inverted range throws IllegalArgumentException at construction.
        require(start <= end) {
            "Start value of the BIN range can't be greater then the end value." +
                    "Start: $start. End: $end"
        }
    }

    /**
     * Checks either the PAN is within [start]-[end] range
     *
     * @param value PAN to check is inside the range
     * @return true if the pan is inside start-end range false otherwise
     */
    fun contains(value: Long): Boolean {
        val sb = StringBuilder().append(value)
        return contains(sb).also { sb.clear() }
    }

    /**
     * Checks either the [value] is within [start]-[end] range
     *
     * @param value PAN char sequence to check is inside the range
     * @return true if the pan is inside start-end range false otherwise
     */
    operator fun contains(value: CharSequence): Boolean {
        val panBuilder = with(StringBuilder(MAX_PAN_LENGTH)) {
            append(value)
            // A value longer than 19 characters gets no padding. It is then longer than both
            // bounds, so it is never contained.
            repeat(MAX_PAN_LENGTH - length) { append(PAN_PADDING_ZERO) }
            this
        }
        return (panBuilder.compareTo(first) >= 0 && panBuilder.compareTo(last) <= 0)
            .also { panBuilder.clear() }
    }

    /**
     * Checks either the [pan] is within [start]-[end] range
     *
     * @param pan to check is inside the range
     * @return true if the pan is inside start-end range false otherwise
     */
    operator fun contains(pan: PanData): Boolean {
        val panString: ClearableString = pan.asString()
        return contains(panString).also { panString.clear() }
    }

    /**
     * Compares two [CharSequence]s: the shorter one is less, sequences of the same length are compared char by char.
     */
    private fun CharSequence.compareTo(other: CharSequence): Int {
        // Length decides first. For equal-length digit strings, comparing char by char then
        // matches comparing their numeric values.
        if (length < other.length) return -1
        if (length > other.length) return 1
        for (index in indices) {
            val result = this[index].compareTo(other[index])
            if (result != 0) {
                return result
            }
        }
        return 0
    }

    companion object {

        const val MAX_PAN_LENGTH = 19
        private const val PAN_PADDING_ZERO = '0'
        private const val PAN_PADDING_NINE = '9'
    }
}
