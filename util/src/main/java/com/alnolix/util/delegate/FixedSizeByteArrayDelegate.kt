package com.alnolix.util.delegate

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property delegate that stores [ByteArray]s and prevents them from being assigned to a size that is different from a fixed [size].
 *
 * @param size The size that all [ByteArray]s assigned to the property must have.
 */
class FixedSizeByteArrayDelegate(
    size: Int,
) : ReadWriteProperty<Any?, ByteArray?> {
    /**
     * Stays null until a value is assigned, unless the array constructor is used.
     */
    private var value: ByteArray? = null

    private val size = size

    init {
        // Zero is accepted, so only empty arrays can then be assigned.
        if (size < 0) {
            throw IllegalArgumentException("Size must be > 0. Given value: $size")
        }
    }

    /**
     * Constructs a [FixedSizeByteArrayDelegate] and assigns the initial [ByteArray], whose length becomes the [size].
     *
     * @param array The initial value; its length is used as the fixed size.
     */
    constructor(array: ByteArray) : this(array.size) {
        // Stored without a check, since its length defines size and so always matches.
        value = array
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): ByteArray? {
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: ByteArray?) {
        // Null is always accepted and clears the value; any non-null array of the wrong length
        // throws.
        this.value = value?.validateSize()
    }

    private fun ByteArray.validateSize(): ByteArray {
        if (this.size != this@FixedSizeByteArrayDelegate.size) {
            throw IllegalArgumentException("Value size must be ${this@FixedSizeByteArrayDelegate.size}. Given size: ${this.size}")
        }
        return this
    }
}
