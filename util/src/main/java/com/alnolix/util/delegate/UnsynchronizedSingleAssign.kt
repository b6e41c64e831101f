/*
 * Holds one value behind a private sentinel: reads throw until a value is stored, and a second
 * store throws, so the property is write-once but readable any number of times. The sentinel, not
 * null, marks absence, so T may be nullable and null counts as a real assigned value.
 */
package com.alnolix.util.delegate

import kotlin.reflect.KProperty

/**
 * Unsynchronized implementation of a [SingleAssign] delegate.
 */
internal open class UnsynchronizedSingleAssign<T> : SingleAssign<T> {
    protected object NotInitialized

    protected open var _value: Any? = NotInitialized

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (!isInitialized) throw UninitializedPropertyAccessException(
            "Value has not been assigned yet: property.name=[${property.name}]")

        @Suppress("UNCHECKED_CAST")
        return _value as T
    }

    open override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        if (isInitialized) throw IllegalStateException(
            "Value has already been assigned: property.name=[${property.name}]")

        _value = value
    }

    override val isInitialized: Boolean
        get() = _value != NotInitialized
}
