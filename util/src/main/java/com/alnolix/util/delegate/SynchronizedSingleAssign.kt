/*
 * Serializes assignment with a lock on the delegate so the parent's check-then-write runs
 * atomically, while volatile storage lets reads skip the lock.
 */
package com.alnolix.util.delegate

import kotlin.reflect.KProperty

/**
 * Synchronized implementation of a [SingleAssign] delegate.
 */
internal class SynchronizedSingleAssign<T> : UnsynchronizedSingleAssign<T>() {
    @Volatile override var _value: Any? = NotInitialized

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
        synchronized(this) { super.setValue(thisRef, property, value) }
}
