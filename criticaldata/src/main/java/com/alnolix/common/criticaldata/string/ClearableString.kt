package com.alnolix.common.criticaldata.string

import com.alnolix.util.clear
import com.alnolix.util.toCharArray

/**
 * This class is used for deleting confidential data from memory after it becomes no longer needed
 *
 * Note: <b>[toString] method and [subSequence] method will always return a copy; a [ClearableString]
 * returned by [subSequence] must also be cleared</b>
 */
class ClearableString(chars: CharArray) : CharSequence {
    /**
     * Keeps its own copy, so clear() never wipes the caller's array; that array must be cleared
     * separately.
     */
    private var chars = chars.copyOf()

    constructor(sequence: CharSequence) : this(sequence.toCharArray())

    var isCleared = false
        private set

    /**
     * The returned String is a separate copy that clear() cannot wipe.
     */
    override fun toString() = String(chars)

    override val length: Int get() = chars.size

    override fun get(index: Int): Char {
        return chars[index]
    }

    /**
     * Note: this method will always return a copying object which must also be cleared
     */
    override fun subSequence(startIndex: Int, endIndex: Int) = ClearableString(chars.sliceArray(startIndex until endIndex))

    fun clear() {
        chars.clear()
        // Afterwards length is 0 and get throws for every index.
        chars = CharArray(0)
        isCleared = true
    }
}
