package com.alnolix.hal.api.security.mac

import com.alnolix.util.hashcode.HashCodeUtil

import java.util.Arrays

/**
 * Value object class for the computed MAC.
 * @property value The value of the computed MAC.
 */
data class MAC(val value: ByteArray) {

    /**
     * Arrays compare by reference, so equality is redefined on byte contents.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? MAC)?.value?.contentEquals(value) ?: false
    }

    /**
     * Hashes the contents to stay consistent with equals.
     */
    override fun hashCode(): Int = HashCodeUtil().append(value).hashCode

    override fun toString() = "MAC(value=${Arrays.toString(value)})"

    /**
     * @property size the MAC size in bytes.
     */
    val size: Int
        get() = value.size

    /**
     * Holds the empty MAC instance.
     */
    companion object {
        val EMPTY = MAC(byteArrayOf())
    }
}
