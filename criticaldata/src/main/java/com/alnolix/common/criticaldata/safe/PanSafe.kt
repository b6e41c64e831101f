package com.alnolix.common.criticaldata.safe

import com.alnolix.util.hashcode.HashCodeUtil
import com.alnolix.util.times
import com.alnolix.util.toCharArray
import kotlin.math.min

/**
 * This class is used for storing PAN in obfuscated form, starting and ending parts of masked PAN value
 * may be preserved.
 */
class PanSafe : SafeData, CharSequence {

    /**
     * Only up to the first 6 digits are kept here, and up to the last 4 below. Every other
     * position exists only as a count in length.
     */
    private val panStart: CharArray
    private val panEnd: CharArray

    override val length: Int

    /**
     * @param start pan chars start, only digits are allowed
     * @param end pan chars end, only digits are allowed
     * @param length pan chars overall length
     */
    constructor(start: CharArray, end: CharArray, length: Int) {
        // All checks run before any field is set, so a rejected call leaves no instance. A length
        // of 0 or above 19 throws IllegalArgumentException.
        if (length !in 1..MAX_PAN_LENGTH) {
            throw IllegalArgumentException("PAN length must be in range ${1..MAX_PAN_LENGTH}")
        } else if(start.size > 6) {
            throw SecurityException("Safe PAN start length can not exceed 6 symbols")
        } else if(end.size > 4) {
            throw SecurityException("Safe PAN end length can not exceed 4 symbols")
        } else if (!start.all { it.isDigit() } || !end.all { it.isDigit() }) {
            throw IllegalArgumentException("PAN start and end must contain only digits")
        }
        // These are copies, so the caller may wipe its own arrays afterwards without changing this
        // instance.
        this.panStart = start.copyOf()
        this.panEnd = end.copyOf()
        this.length = length
    }

    /**
     * This constructor increases safety on the edges by ignoring all pan chars after the first
     * non-digit from its edges
     * @param pan the PAN value
     */
    constructor(pan: CharArray) : this(
        pan.take(min(pan.takeWhile {
            // Only the run of digits at the very start counts. "4111 1111 1111 1111" keeps "4111"
            // because the space ends the run. A non-digit first char keeps nothing.
            it.isDigit()
        }.size, 6)).toCharArray(),
        pan.takeLast(min(pan.takeLastWhile {
            // The same applies from the end, capped at 4. The example above keeps "1111", and
            // length stays 19 with the spaces counted.
            it.isDigit()
        }.size, 4)).toCharArray(),
        pan.size
    )

    /**
     * See [constructor] for more details
     */
    constructor(pan: CharSequence) : this(pan.toCharArray())

    /**
     * Two different PANs with the same length and the same kept edges compare equal, since nothing
     * else is stored.
     */
    override fun equals(other: Any?): Boolean {
        return other is PanSafe
                && other.length == this.length
                && other.panStart.contentEquals(this.panStart)
                && other.panEnd.contentEquals(this.panEnd)
    }

    /**
     * Uses the same three fields as equals, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        return HashCodeUtil().append(panStart).append(panEnd).append(length).hashCode
    }

    override fun toString(): String {
        return toString('*', panStart.size, panEnd.size)
    }

    /**
     * Where the start and end ranges overlap, start digits win. Every other index reads as '*',
     * whatever maskChar toString was given.
     */
    override fun get(index: Int): Char = if (index in indices) {
        when (index) {
            in panStart.indices -> panStart[index]
            in (length - panEnd.size) until length -> panEnd[index - length + panEnd.size]
            else -> '*'
        }
    } else {
        throw IndexOutOfBoundsException("Index $index out of bounds [0, $length)")
    }

    /**
     * Cut from the masked string, so a subsequence never shows more than get would.
     */
    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
        return toString().subSequence(startIndex, endIndex)
    }

    /**
     * @param maskChar symbol that will be used for the masked middle portion
     * @param start Size of a clear pan start portion, must not be more that 6 symbols
     * @param end Size of a clear pan end portion, must not be more that 4 symbols
     * @return string representation of a sensitive card data with a middle portion masked out by mask symbol
     */
    fun toString(maskChar: Char = '*', start: Int = panStart.size, end: Int = panEnd.size): String {
        // Limits are checked against 6 and 4, not against what is stored, so larger requests throw
        // even when fewer digits were kept.
        if (start !in 0..6 || end !in 0..4){
            throw IllegalArgumentException("Clear PAN start/end size must not exceed 6 and 4 symbols respectively")
        }
        // Requests above what was stored are capped: asking for 6 when only 4 start digits were
        // kept shows 4.
        val unmaskedStartSize = min(start, panStart.size)
        val unmaskedEndSize = min(end, panEnd.size)
        // Example: length 16 with start 6 and end 4 leaves 6 mask chars, giving
        // "411111******1111". With start 0 it gives "************1111".
        val maskedSize = length - unmaskedStartSize - unmaskedEndSize
        val result = StringBuilder(length)
        result.append(panStart.sliceArray(0 until unmaskedStartSize))
        result.append(maskChar * maskedSize)
        // The clear end comes from the tail of panEnd, so asking for 2 of "1234" shows "34".
        result.append(panEnd.sliceArray((panEnd.size - unmaskedEndSize) until panEnd.size))
        return result.toString()
    }

    companion object {
        /**
         * Also bounds the CharArray constructor, which passes pan.size as length.
         */
        const val MAX_PAN_LENGTH = 19
    }
}
