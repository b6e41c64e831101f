package com.alnolix.hal.api.security

import com.alnolix.util.hashcode.HashCodeUtil

/**
 * [KCV] represents the Key Check Value of a key - specific data that can be used to indicate it's validity and integrity.
 * It is a hexadecimal encoded bytes returned when using a traditional method
 * It is usually computed by encrypting a null block with the specified.
 * key and returning the first few bytes of the result
 */
data class KCV(val value: ByteArray) {
    val length
        get() = value.size

    companion object {
        /**
         * EMPTY has length 0 and equals every KCV whose value is empty.
         */
        @JvmField
        val EMPTY = KCV(byteArrayOf())
    }

    /**
     * Compares bytes by content, since the data class default would compare the array references.
     */
    override fun equals(other: Any?) =
            if (other is KCV) value.contentEquals(other.value) else false

    override fun hashCode(): Int {
        return HashCodeUtil(this)
                .append(value)
                .hashCode
    }
}
