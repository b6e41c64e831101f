package com.alnolix.hal.api.security

import com.alnolix.util.hashcode.HashCodeUtil

/**
 * Container for binary key data that should be injected into the system.
 * It is used in different methods to transfer key data HAL and native implementations on platform side.
 *
 * @param content content of key (e.g. plain key or DUKPT key bundle)
 * @param kcv optional KeyCheckValue, which is used as secondary verification means in some key derivation schemes and should be bound to plain text
 */
data class KeyData(val content : ByteArray, val kcv : KCV? = null){
    /**
     * Overridden because the generated data class equality compares ByteArray by reference;
     * content is compared by value here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as KeyData

        if (!content.contentEquals(other.content)) return false
        if (kcv != other.kcv) return false

        return true
    }

    /**
     * Only content feeds the hash and kcv is left out, which still agrees with equals, since equal
     * objects share content.
     */
    override fun hashCode(): Int {
        return HashCodeUtil(this)
                .append(content)
                .hashCode
    }
}
