/*
 * Holds a card track as bytes that can be wiped, and gives it out only as copies, as a masked
 * SafeData, or as text decoded one char per byte with ISO-8859-1. Every factory ends in fromBytes,
 * so text and hex input become stored bytes. clear() swaps in an empty array and sets isCleared.
 */
package com.alnolix.common.criticaldata

import com.alnolix.common.criticaldata.safe.MaskedSafeData
import com.alnolix.common.criticaldata.safe.SafeData
import com.alnolix.common.criticaldata.string.ClearableString
import com.alnolix.common.criticaldata.util.toHexCharSequence
import com.alnolix.util.clear
import com.alnolix.util.toCharArray
import com.alnolix.util.toHexBytes
import com.alnolix.util.hashcode.HashCodeUtil
import java.nio.ByteBuffer
import java.nio.CharBuffer

class CardTrack private constructor(data: ByteArray) : CriticalData {

    private var data = data.copyOf()
    // Masked with the length of the original track, also after clear()
    private val safeData by lazy(LazyThreadSafetyMode.NONE) { MaskedSafeData(data.size) }
    override var isCleared = false
        private set

    companion object {
        @JvmStatic
        fun fromBytes(bytes: ByteArray): CardTrack {
            return CardTrack(bytes.copyOf())
        }

        @JvmStatic
        fun fromHexBytes(bytes: ByteArray): CardTrack {
            // The hex text itself is stored, so each source byte becomes its hex characters rather
            // than its raw value.
            return CardTrack.from(bytes.toHexCharSequence())
        }


        @JvmStatic
        fun from(text: CharSequence): CardTrack {
            val textBytes = Charsets.ISO_8859_1.encode(CharBuffer.wrap(text.toCharArray())).array()
            return CardTrack.fromBytes(textBytes)
        }

    }

    override fun equals(other: Any?): Boolean {
        return if (other is CardTrack) {
            // Compares content, so two cleared tracks both hold empty arrays and compare equal.
            other.data.contentEquals(this.data)
        } else {
            false
        }
    }

    override fun hashCode() = HashCodeUtil().append(data).hashCode

    override fun toString(): String {
        return "CardTrack(data=[$safeData])"
    }

    override fun canStore(): Boolean = false

    override fun clear() {
        data.clear()
        // Later reads see zero bytes: asString gives an empty string and toByteArray an empty
        // array.
        data = byteArrayOf()
        isCleared = true
    }

    override fun safe(): SafeData = safeData

    override fun asString(): ClearableString {
        val s = Charsets.ISO_8859_1.decode(ByteBuffer.wrap(data)).toCharArray()
        return ClearableString(s)
    }

    /**
     * A copy, so callers cannot change the stored track through the returned array.
     */
    override fun toByteArray() = data.copyOf()

    override fun toHexBytes(): ByteArray = asString().toHexBytes()

}
