package com.alnolix.hal.api.security

import com.alnolix.util.hashcode.HashCodeUtil

/**
 * Certificate authority public keys used by EMV applications
 * It is used to verify the IssuerPublicKeyCertificate.
 * @param rid  Registered Identifier of application provider
 * @param index Index value to aid the CA public key retrieval
 * @param modulus Modulus of CA public key.
 * @param expirationDate Expiry date of CA public key data YYMMDD.
 * @param sha1 SHA code of Key Module concatenated with RID and Index.
 * @param exponent Exponent of the key.
 */
class CAPublicKey @JvmOverloads constructor(
        val rid: ByteArray,
        val modulus: ByteArray,
        val index: Byte,
        val exponent: ByteArray,
        val expirationDate: ByteArray? = null,
        val sha1: ByteArray? = null) {

    //region Equals+HashCode
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other == null || other !is CAPublicKey) return false
        // Arrays compare by content. A null expirationDate or sha1 equals only another null, so a
        // key with sha1 never equals the same key without it.
        return (rid.contentEquals(other.rid)
                && modulus.contentEquals(other.modulus)
                && index == other.index
                && exponent.contentEquals(other.exponent)
                && (expirationDate?.let { other.expirationDate != null && it.contentEquals(other.expirationDate) }
                    ?: (other.expirationDate == null))
                && (sha1?.let { other.sha1 != null && it.contentEquals(other.sha1) }
                    ?: (other.sha1 == null)))
    }

    /**
     * Appends the same six fields that equals compares, in the same order.
     */
    override fun hashCode(): Int {
        return HashCodeUtil(this)
                .append(rid)
                .append(modulus)
                .append(index)
                .append(exponent)
                .append(expirationDate)
                .append(sha1)
                .hashCode
    }
    //endregion
}
