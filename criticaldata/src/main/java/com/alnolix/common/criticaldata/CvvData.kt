/*
 * Holds a CVV as a char array copied on construction, with factories from chars, text, ASCII bytes
 * or hex bytes. clear() runs the clear extension on the array and replaces it with an empty one,
 * so later string and byte exports are empty. safe() and toString() show only a mask whose length
 * is taken when safe() is first called.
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

/**
 * Secured data.
 * Not immutable. Can be cleared from memory.
 */
class CvvData : CriticalData {

    companion object {
        @JvmStatic
        fun from(cvv: CharArray): CvvData {
            return CvvData(cvv)
        }

        @JvmStatic
        fun from(cvv: CharSequence): CvvData {
            return CvvData(cvv.toCharArray())
        }

        @JvmStatic
        fun fromBytes(bytes: ByteArray): CvvData {
            val cs = Charsets.US_ASCII.decode(ByteBuffer.wrap(bytes)).toCharArray()
            return CvvData(cs)
        }

        @JvmStatic
        fun fromHexBytes(bytes: ByteArray): CvvData {
            // removePrefix drops at most one leading '0', so hex text "0123" gives CVV "123" while
            // "00123" gives "0123".
            return from(bytes.toHexCharSequence().removePrefix("0"))
        }
    }

    private lateinit var data: CharArray

    private constructor(data: CharArray) {
        // Cloned so later changes to the caller's array do not reach the stored CVV.
        this.data = data.clone()
    }

    /**
     * LazyThreadSafetyMode.NONE does no locking on first access; if that access comes after
     * clear(), the mask has length 0.
     */
    private val safeData by lazy(LazyThreadSafetyMode.NONE) { MaskedSafeData(data.size) }

    override var isCleared: Boolean = false
        private set

    override fun equals(other: Any?): Boolean {
        return if (other is CvvData) {
            other.data.contentEquals(this.data)
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return HashCodeUtil().append(data).hashCode
    }

    override fun toString(): String {
        return "CvvData(data=[${safe()}])"
    }

    override fun canStore() = false

    override fun clear() {
        data.clear()
        data = CharArray(0)
        isCleared = true
    }

    override fun safe(): SafeData = safeData

    override fun asString(): ClearableString = ClearableString(data)

    /**
     * Encodes one byte per char with ISO-8859-1, while fromBytes decodes with US-ASCII; for ASCII
     * digits both map the same.
     */
    override fun toByteArray(): ByteArray = Charsets.ISO_8859_1.encode(CharBuffer.wrap(data)).array()

    override fun toHexBytes(): ByteArray = asString().toHexBytes()

}
