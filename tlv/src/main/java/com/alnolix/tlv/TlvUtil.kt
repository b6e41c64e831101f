/*
 * Encodes and decodes TLV length fields: a single byte below 0x80, 0x81 followed by one byte, or
 * 0x82 followed by two big-endian bytes. The readers take either a ByteBuffer, advancing its
 * position, or an array with an offset. The writers return the encoded bytes or just their count.
 * Both writers use the same thresholds, so the count always matches the encoding.
 */
package com.alnolix.tlv

import com.alnolix.tlv.exception.InvalidTlvBufferException
import java.nio.ByteBuffer

object TlvUtil {
    /**
     * Read TLV tag length
     * @param bytes Byte buffer containing TLV structure.
     * @return TLV length of next TLV
     */
    fun tagLength(bytes: ByteBuffer): Int {
        // On an empty buffer nothing is read and 0 is returned.
        var len = 0
        if(bytes.hasRemaining()) {
            len = bytes.get().toInt() and 0xff
            if (len == 0x81) {
                if(bytes.remaining() == 0)
                    throw InvalidTlvBufferException("Tlv buffer is empty but it should contain at least 1 more byte")
                len = bytes.get().toInt() and 0xff
            } else if (len == 0x82) {
                if(bytes.remaining() < 2)
                    throw InvalidTlvBufferException("Tlv buffer is empty but it should contain at least 2 more bytes")
                // Infix calls associate left, so each byte is masked before shifting; e.g. 0x82
                // 0x01 0x2C gives 300.
                len = (bytes.get().toInt() and 0xff shl 8) + (bytes.get().toInt() and 0xff)
            }
        }
        return len
    }

    /**
     * Read TLV tag length
     * @param arr Array containing TLV structure.
     * @return TLV length of next TLV
     */
    fun tagLength(arr: ByteArray, offset: Int = 0): Int {
        // Unlike the buffer reader, an offset past the end, including any offset into an empty
        // array, throws instead of returning 0.
        if(offset > arr.lastIndex)
            throw IllegalArgumentException()

        var len = arr[offset].toInt() and 0xff
        if (len == 0x81) {
            if(offset+1 > arr.lastIndex)
                throw InvalidTlvBufferException("Tlv buffer is empty but it should contain at least 1 more byte")
            len = arr[offset+1].toInt() and 0xff
        } else if (len == 0x82) {
            if(offset+2 > arr.lastIndex)
                throw InvalidTlvBufferException("Tlv buffer is empty but it should contain at least 2 more bytes")
            len = (arr[offset+1].toInt() and 0xff shl 8) + (arr[offset+2].toInt() and 0xff)
        }
        return len
    }

    /**
     * Create byte presentation of TLV length
     */
    fun tagLength(length:Int): ByteArray {
        // length ushr 7 is 0 below 128 and 1 for 128 to 255; e.g. 200 gives 0x81 0xC8, and 300
        // gives 0x82 0x01 0x2C.
        return when(length ushr 7) {
            0 -> byteArrayOf(length.toByte())
            1 -> byteArrayOf(0x81.toByte(), length.toByte())
            else -> byteArrayOf(0x82.toByte(), (length.and(0xff00) shr 8).toByte(), length.and(0xff).toByte())
        }
    }

    /**
     * Evaluate size of TLV length
     */
    fun tagLengthSize(length:Int): Int {
        // Matches the size of what tagLength(length) produces, e.g. 127 takes 1 byte and 128 takes
        // 2.
        return when(length ushr 7) {
            0 -> 1
            1 -> 2
            else -> 3
        }
    }
}
