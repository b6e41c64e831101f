/*
 * Holds a card number as a private copy of its chars that clear() empties. clear() runs the util
 * clear on the array, replaces it with an empty one and sets isCleared. The masked PanSafe form is
 * built lazily from the data the first time safe() or toString() reads it. Equality and hashing go
 * by the char content, and canStore answers false.
 */
package com.alnolix.common.criticaldata

import com.alnolix.common.criticaldata.safe.PanSafe
import com.alnolix.common.criticaldata.string.ClearableString
import com.alnolix.util.clear
import com.alnolix.util.toCharArray
import com.alnolix.util.toHexBytes
import com.alnolix.util.hashcode.HashCodeUtil
import java.nio.CharBuffer

/**
 * Card Primary Account Number.
 * Not immutable. Can be cleared from memory.
 */
class PanData private constructor(data: CharArray) : CriticalData {

    companion object {
        @JvmStatic
        fun from(pan: CharSequence): PanData {
            // Turns the sequence into a char array, which the constructor then copies again into
            // data.
            return PanData(pan.toCharArray())
        }
    }

    /**
     * Copied so that clear() acts on this object's own array and not on the caller's.
     */
    private var data = data.copyOf()

    // Keeps the first 6 and the last 4 digits, also after clear()
    private val safeData by lazy(LazyThreadSafetyMode.NONE) { PanSafe(data) }

    override var isCleared = false
        private set

    /**
     * Compares chars, not identity. Two cleared instances are equal, since both hold empty arrays.
     */
    override fun equals(other: Any?) = other is PanData && other.data.contentEquals(data)

    override fun hashCode() = HashCodeUtil().append(data).hashCode

    override fun toString() = "PanData(data=[$safeData])"

    override fun canStore() = false

    override fun clear() {
        data.clear()
        // After the util clear, an empty array replaces the old one, so asString, toByteArray and
        // equality see no content.
        data = CharArray(0)
        isCleared = true
    }

    override fun safe(): PanSafe = safeData

    override fun asString() = ClearableString(data)

    /**
     * ISO-8859-1 gives one byte per digit char, for example '4' becomes 0x34.
     */
    override fun toByteArray(): ByteArray = Charsets.ISO_8859_1.encode(CharBuffer.wrap(data)).array()

    override fun toHexBytes(): ByteArray = asString().toHexBytes()
}
