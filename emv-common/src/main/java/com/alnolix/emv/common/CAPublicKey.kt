/*
 * Holds a CA public key's RID, modulus, index, exponent and optional expiration date and SHA1 as a
 * value that outside code can only read. Changes go through Builder, which edits a private working
 * instance, and build() hands out copies of it. The private copy constructor moves values between
 * instances by copying array references, not array contents. Equality and hashing compare array
 * contents, and the hash is cached on first use.
 */
package com.alnolix.emv.common

import com.alnolix.util.toHexString
import com.alnolix.util.hashcode.HashCodeUtil

class CAPublicKey private constructor(other: CAPublicKey? = null) {

    var rid: ByteArray = EMPTY_RID_BYTES
        /**
         * Rejects any array whose size is not RID_SIZE, so a 4- or 6-byte RID throws
         * IllegalArgumentException; the copy made in init also passes through this check.
         */
        private set(value) {
            if (value.size != RID_SIZE) {
                throw IllegalArgumentException("RID must contain 5 bytes")
            }
            field = value
        }
    var modulus: ByteArray = EMPTY_BYTE_ARRAY
        private set
    var index: Byte = 0
        private set
    var exponent: ByteArray = EMPTY_BYTE_ARRAY
        private set
    var expirationDate: ByteArray? = null
        private set
    var sha1: ByteArray? = null
        private set

    init {
        if (other != null) {
            rid = other.rid
            modulus = other.modulus
            index = other.index
            exponent = other.exponent
            expirationDate = other.expirationDate
            sha1 = other.sha1
        }
    }

    /**
     * Computed once on the first hashCode() call and never refreshed; it stays correct because the
     * setters are private and are only called on a Builder's own working instance, which is never
     * hashed.
     */
    private val hash by lazy(LazyThreadSafetyMode.NONE) {
        HashCodeUtil()
            .append(rid)
            .append(modulus)
            .append(index)
            .append(exponent)
            .append(expirationDate)
            .append(sha1)
            .hashCode
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is CAPublicKey) {
            return false
        }
        // Nullable arrays match when both are null or both hold equal contents; a null on only one
        // side makes the keys unequal.
        return rid.contentEquals(other.rid)
                && modulus.contentEquals(other.modulus)
                && index == other.index
                && exponent.contentEquals(other.exponent)
                && (expirationDate?.let { other.expirationDate?.contentEquals(it) ?: false }
                    ?: (other.expirationDate == null))
                && (sha1?.let { other.sha1?.contentEquals(it) ?: false }
                    ?: (other.sha1 == null))
    }

    override fun hashCode(): Int {
        return hash
    }

    override fun toString(): String {
        return StringBuilder().apply {
            append("CaPublicKey(RID: ")
            append(rid.toHexString())
            append(", Modulus: ")
            append(modulus.toHexString())
            append(", Index: ")
            append(index)
            append(", Exponent: ")
            append(exponent.toHexString())
            append(", Expiration Date: ")
            append(expirationDate?.toHexString())
            append(", SHA1: ")
            append(sha1?.toHexString())
            append(")")
        }.toString()
    }

    /**
     * Seeds a new Builder with this key's values, so a changed key is made by editing a copy while
     * this instance stays as it is.
     */
    fun builder(): Builder {
        return Builder(this)
    }

    class Builder @JvmOverloads constructor(other: CAPublicKey? = null) {

        // Working copy that the setters modify; build() returns a fresh copy of it
        private val caPubKey = CAPublicKey(other)

        fun setRid(rid: ByteArray): Builder {
            caPubKey.rid = rid
            return this
        }

        fun setModulus(modulus: ByteArray): Builder {
            caPubKey.modulus = modulus
            return this
        }

        fun setIndex(index: Byte): Builder {
            caPubKey.index = index
            return this
        }

        fun setExponent(exponent: ByteArray): Builder {
            caPubKey.exponent = exponent
            return this
        }

        fun setExpirationDate(expirationDate: ByteArray?): Builder {
            caPubKey.expirationDate = expirationDate
            return this
        }

        fun setSha1(sha1: ByteArray?): Builder {
            caPubKey.sha1 = sha1
            return this
        }

        /**
         * Returns a separate instance, so setter calls made on this Builder afterwards do not
         * reach keys already built.
         */
        fun build(): CAPublicKey {
            return CAPublicKey(caPubKey)
        }
    }

    companion object {

        const val RID_SIZE = 5
        private val EMPTY_BYTE_ARRAY = ByteArray(0)
        private val EMPTY_RID_BYTES = ByteArray(RID_SIZE)
    }
}
