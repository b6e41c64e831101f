@file:JvmName("ByteBufferEx")

package com.alnolix.util.java.nio

import com.alnolix.util.clear
import java.nio.ByteBuffer

/**
 * Clears the content of the ByteBuffer if it manages an array
 */
fun ByteBuffer.clearContent() {
    // hasArray is false for direct or read-only buffers, whose array() would throw.
    if (hasArray()) array().clear()
}
