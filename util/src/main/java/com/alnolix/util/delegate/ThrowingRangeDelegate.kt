package com.alnolix.util.delegate

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property delegate that holds a value and refuses any value outside the [range].
 *
 * @throws IllegalArgumentException when the initial or an assigned value is outside the [range].
 */
class ThrowingRangeDelegate<T : Comparable<T>>(
    value: T,
    private val range: ClosedRange<T>,
) : ReadWriteProperty<Any?, T> {
    /**
     * The initial value is checked too, so an out-of-range value makes construction throw.
     */
    private var value: T = value.validate()

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value.validate()
    }

    private fun T.validate(): T {
        // Both bounds of the range are inclusive.
        if (this !in range) {
            throw IllegalArgumentException("Value must be in range $range. Given value: $this")
        }
        return this
    }
}
