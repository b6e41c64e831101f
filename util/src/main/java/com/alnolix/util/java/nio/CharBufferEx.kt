@file:JvmName("CharBufferEx")

package com.alnolix.util.java.nio

import com.alnolix.util.clear
import java.nio.CharBuffer

/**
 * Clears the content of the CharBuffer if it manages an array
 */
fun CharBuffer.clearContent() {
    // hasArray is false for read-only or non-array buffers, whose array() would throw.
    if (hasArray()) array().clear()
}
