package com.alnolix.util.delegate

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property delegate that holds a value and coerces any value outside the [range] into it.
 */
class CoercedRangeDelegate<T : Comparable<T>>(
    value: T,
    private val range: ClosedRange<T>,
) : ReadWriteProperty<Any?, T> {
    /**
     * The initial value is coerced too. With range 0..10, 15 is stored as 10.
     */
    private var value: T = value.coerceIn(range)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value.coerceIn(range)
    }
}
