/*
 * Carries key bytes with optional kcv and ksn arrays, overriding the data-class members so that
 * equality and hashing compare array contents and the printed form hides content.
 */
package com.alnolix.configuration.key

import com.alnolix.util.toHexString

data class KeyData(
    val content: ByteArray,
    val kcv: ByteArray? = null,
    val ksn: ByteArray? = null
) {
    /**
     * The nullable contentEquals treats two nulls as equal, and null against an array as unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as KeyData

        if (!content.contentEquals(other.content)) return false
        if (!kcv.contentEquals(other.kcv)) return false
        if (!ksn.contentEquals(other.ksn)) return false

        return true
    }

    /**
     * Matches equals: content hashes are combined with 31, and a null field adds 0.
     */
    override fun hashCode(): Int {
        var result = content.contentHashCode()
        result = 31 * result + (kcv?.contentHashCode() ?: 0)
        result = 31 * result + (ksn?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // A null kcv or ksn prints as [null].
        return "KeyData(content=[****], kcv=[${kcv?.toHexString()}], ksn=[${ksn?.toHexString()}])"
    }
}
