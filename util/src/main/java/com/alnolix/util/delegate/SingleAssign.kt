package com.alnolix.util.delegate

import kotlin.properties.ReadWriteProperty

/**
 * Represents a [ReadWriteProperty] that can be assigned to once.
 */
interface SingleAssign<T> : ReadWriteProperty<Any?, T> {
    /**
     * Returns `true` if this delegate instance has already been assigned a value, `false` otherwise.
     *
     * The delegate instance can only be assigned a value once, but it can be read as many times as needed.
     */
    val isInitialized: Boolean
}

/**
 * Creates a new instance of the [SingleAssign] delegate with the specified [threadSafetyMode].
 */
fun <T> singleAssign(threadSafetyMode: SingleAssignThreadSafetyMode = SingleAssignThreadSafetyMode.SYNCHRONIZED): SingleAssign<T> {
    // Every mode other than SYNCHRONIZED falls through to the unsynchronized delegate, so any new
    // enum value gets no locking unless handled here.
    return when (threadSafetyMode) {
        SingleAssignThreadSafetyMode.SYNCHRONIZED -> SynchronizedSingleAssign<T>()
        else -> UnsynchronizedSingleAssign<T>()
    }
}
