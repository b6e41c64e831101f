/*
 * Carries the Triple DES mode, CBC by default, and an optional IV that a symmetric cipher call
 * receives as its options.
 */
package com.alnolix.hal.api.security.cipher

data class DesOptions(val mode: DesMode = DesMode.TDES_CBC, val iv: ByteArray? = null): CipherOptions() {
    // arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DesOptions

        if (mode != other.mode) return false
        if (iv != null) {
            if (other.iv == null) return false
            if (!iv.contentEquals(other.iv)) return false
        } else if (other.iv != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mode.hashCode()
        // A null IV adds 0, so options with no IV hash to 31 times the mode's hash, and equal IV
        // contents give equal hashes to match equals.
        result = 31 * result + (iv?.contentHashCode() ?: 0)
        return result
    }
}
