/*
 * Extends ByteArrayOutputStream to read written bytes straight from its buffer, checking against
 * count, the written length, rather than the buffer's capacity.
 */
package com.alnolix.util

import java.io.ByteArrayOutputStream

class ByteArrayOutputStreamEx : ByteArrayOutputStream() {
    /**
     * An offset equal to count gives an empty array.
     */
    fun copyOfRange(offset: Int): ByteArray {
        return if (offset > count) {
            throw IndexOutOfBoundsException()
        } else buf.copyOfRange(offset, count)
    }

    fun elementAt(index: Int): Byte {
        return if (index >= count) {
            throw IndexOutOfBoundsException()
        } else buf[index]
    }
}
