/*
 * Hands one result from a producer to a consumer: set or exception stores a value or a failure,
 * take blocks until one arrives and poll waits up to a timeout and returns null if nothing came,
 * both rethrowing a stored failure.
 */
package com.alnolix.util

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

class BlockingResult<T> {
    /**
     * Capacity one: a second set or exception before the first is taken makes add throw
     * IllegalStateException.
     */
    private val queue = LinkedBlockingDeque<ObjRef<T>>(1)

    fun take(): T {
        val ref = queue.takeLast()
        if (ref.throwable != null) {
            throw ref.throwable
        }
        @Suppress("UNCHECKED_CAST")
        return ref.obj as T
    }

    fun poll(timeout: Long, unit: TimeUnit): T? {
        val ref = queue.pollLast(timeout, unit)
        if (ref != null) {
            if (ref.throwable != null) {
                throw ref.throwable
            }
            return ref.obj
        }
        return null
    }

    fun set(element: T) = queue.add(ObjRef(element))

    fun exception(throwable: Throwable) = queue.add(ObjRef(null, throwable))

    private inner class ObjRef<T: Any?>(val obj: T?, val throwable: Throwable? = null)
}
