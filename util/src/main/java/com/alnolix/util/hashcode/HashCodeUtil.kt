/*
 * Accumulates a hash code step by step: each append folds one value in as hashCode = multiplier *
 * hashCode + contribution, with Int arithmetic wrapping on overflow. Primitive overloads turn the
 * value into an Int contribution, array overloads append each element in order, and a null
 * argument multiplies without adding. The Any? overload sends arrays to the matching typed
 * overload by runtime type. The result is read from hashCode after the chain of calls, and the
 * order of appends changes it.
 */
package com.alnolix.util.hashcode

/**
 * A [HashCodeUtil] can be used to create Effective Java
 * compliant hash codes using the builder pattern.
 *
 * ### Example:
 *
 * ```kotlin
 *  class Person(val firstName: String, val lastName: String, val age: Int) {
 *      override fun hashCode(): Int =
 *          HashCodeUtil(17, 37) // same as HashCodeUtil()
 *              .append(firstName)
 *              .append(lastName)
 *              .append(age)
 *              .hashCode
 *  }
 * ```
 *
 * @param initValue the initial hash code (as defined by "Effective Java")
 * @param multiplier the multiplier (as defined by "Effective Java")
 */
class HashCodeUtil(
    initValue: Int = 17,
    private val multiplier: Int = 37,
) {
    /**
     * Running total; it starts at initValue and changes only through append calls, so one builder
     * accumulates one sequence of values.
     */
    var hashCode: Int = initValue
        private set

    fun append(value: Long): HashCodeUtil = apply {
        // Folds the upper 32 bits into the lower before truncating; for example 1L shl 32 becomes
        // ((1L shl 32) xor 1L).toInt() = 1.
        hashCode = multiplier * hashCode + (value xor (value shr 32)).toInt()
    }

    fun append(value: Int): HashCodeUtil = apply {
        // With the defaults, starting at 17 and appending 5 gives 37 * 17 + 5 = 634.
        hashCode = multiplier * hashCode + value
    }

    fun append(value: Short): HashCodeUtil = apply {
        hashCode = multiplier * hashCode + value
    }

    fun append(value: Char): HashCodeUtil = apply {
        hashCode = multiplier * hashCode + value.code
    }

    fun append(value: Byte): HashCodeUtil = apply {
        hashCode = multiplier * hashCode + value
    }

    fun append(value: Boolean): HashCodeUtil = apply {
        // true contributes 0 and false contributes 1.
        hashCode = multiplier * hashCode + (if (value) 0 else 1)
    }

    /**
     * Doubles and floats are hashed by their raw bit patterns, so the Long or Int overload does
     * the combining.
     */
    fun append(value: Double): HashCodeUtil = append(value.toBits())

    fun append(value: Float): HashCodeUtil = append(value.toBits())

    fun append(array: ByteArray?): HashCodeUtil = apply {
        // A null array only multiplies, while an empty array leaves the total unchanged, so the
        // two give different results.
        if (array == null) hashCode *= multiplier else for (element in array) append(element) }

    fun append(array: ShortArray?): HashCodeUtil = apply {
        if (array == null) hashCode *= multiplier else for (element in array) append(element) }

    fun append(array: CharArray?): HashCodeUtil = apply {
        if (array == null) hashCode *= multiplier else for (element in array) append(element) }

    fun append(array: IntArray?): HashCodeUtil = apply {
        if (array == null) hashCode *= multiplier else for (element in array) append(element) }

    fun append(array: LongArray?): HashCodeUtil = apply {
        if (array == null) hashCode *= multiplier else for (element in array) append(element) }

    fun append(array: FloatArray?): HashCodeUtil = apply {
        if (array == null) hashCode *= multiplier else for (element in array) append(element) }

    fun append(array: DoubleArray?): HashCodeUtil = apply {
        if (array == null) hashCode *= multiplier else for (element in array) append(element) }

    fun append(array: BooleanArray?): HashCodeUtil = apply {
        if (array == null) hashCode *= multiplier else for (element in array) append(element) }

    @Suppress("UNCHECKED_CAST")
    fun append(obj: Any?): HashCodeUtil = apply {
        if (obj == null) hashCode *= multiplier else {
            // Primitive arrays go to their typed overloads and any other array to the Array<Any?>
            // overload, which calls this method for each element, so nested arrays are hashed by
            // content rather than identity.
            if (obj.javaClass.isArray) {
                when (obj) {
                    is LongArray -> append(obj)
                    is IntArray -> append(obj)
                    is ShortArray -> append(obj)
                    is CharArray -> append(obj)
                    is ByteArray -> append(obj)
                    is DoubleArray -> append(obj)
                    is FloatArray -> append(obj)
                    is BooleanArray -> append(obj)
                    else -> append(obj as Array<Any?>)
                }
            } else {
                // Non-array objects contribute their own hashCode, so this is only as stable as
                // that object's implementation.
                hashCode = multiplier * hashCode + obj.hashCode()
            }
        }
    }

    fun append(array: Array<Any?>?): HashCodeUtil = apply {
        if (array != null) {
            for (value in array) append(value)
        } else {
            hashCode *= multiplier
        }
    }

    /**
     * [initValue] = hash code of [Class.getCanonicalName()][Class.getCanonicalName]
     *
     * [multiplier] = hash code of [Class.getSimpleName()][Class.getSimpleName]
     */
    constructor(target: Any) : this(
        initValue = target.javaClass.canonicalName.hashCode(),
        multiplier = target.javaClass.simpleName.hashCode())

    override fun hashCode(): Int = hashCode
    /**
     * Equality compares the multiplier and the accumulated total; the initial value is not stored,
     * so it counts only through its effect on the total.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HashCodeUtil

        if (multiplier != other.multiplier) return false
        if (hashCode != other.hashCode) return false

        return true
    }
}
