/*
 * Keeps an encrypted PIN block as a private byte copy. clear() runs the util clear on it, swaps in
 * an empty array and sets isCleared. Its safe form records only the length, masked as stars. Both
 * byte accessors return fresh copies of the raw bytes, while asString renders them as hex.
 */
package com.alnolix.common.criticaldata

import com.alnolix.common.criticaldata.safe.MaskedSafeData
import com.alnolix.common.criticaldata.safe.SafeData
import com.alnolix.common.criticaldata.string.ClearableString
import com.alnolix.common.criticaldata.util.toHexCharSequence
import com.alnolix.util.clear

/**
 * Encrypted PIN block.
 * Not immutable. Can be cleared from memory.
 */
class PinBlock(data: ByteArray) : CriticalData {

    private var data = data.copyOf()

    /**
     * The length is read at first use, so an 8-byte block prints as eight stars.
     */
    private val safeData by lazy(LazyThreadSafetyMode.NONE) { MaskedSafeData(data.size) }

    override var isCleared = false
        private set

    override fun equals(other: Any?) = other is PinBlock && other.data.contentEquals(data)

    /**
     * Content-based, matching the contentEquals used in equals.
     */
    override fun hashCode() = data.contentHashCode()

    override fun toString() = "PinBlock(data=[$safeData])"

    override fun canStore() = false

    override fun clear() {
        data.clear()
        data = byteArrayOf()
        isCleared = true
    }

    override fun safe(): SafeData = safeData

    /**
     * For example, bytes 0x12 and 0xAB read as "12AB", as CardDataTest checks.
     */
    override fun asString(): ClearableString = data.toHexCharSequence()

    override fun toByteArray() = data.copyOf()

    /**
     * Returns the same raw bytes as toByteArray, as a new copy on each call.
     */
    override fun toHexBytes() = data.copyOf()
}
