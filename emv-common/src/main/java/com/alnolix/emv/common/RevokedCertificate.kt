package com.alnolix.emv.common

import com.alnolix.util.hashcode.HashCodeUtil
import com.alnolix.util.toHexString

/**
 * Revoked certificate, identified by its RID, index and serial number.
 *
 * @param rid Rid of certificate.
 * @param index Certificate index.
 * @param sn Certificate serial number.
 */
data class RevokedCertificate(val rid: ByteArray, val index: Byte, val sn: ByteArray) {
    init {
        // Only the RID length is checked; the serial number may have any length, including zero.
        require(rid.size == RID_SIZE) { "RID must contain $RID_SIZE bytes" }
    }

    /**
     * Compares array contents, so instances built from separate but equal byte arrays are equal;
     * the generated data-class equality would compare array references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RevokedCertificate
        return rid.contentEquals(other.rid) && index == other.index && sn.contentEquals(other.sn)
    }

    /**
     * Hashes the same three fields, in the same order, that equals compares.
     */
    override fun hashCode(): Int {
        return HashCodeUtil().apply {
            append(rid)
            append(index)
            append(sn)
        }.hashCode
    }

    override fun toString(): String {
        return "RevokedCertificate(RID: ${rid.toHexString()}, Index: $index, SN: ${sn.toHexString()})"
    }

    companion object {
        /**
         * Size of Registered application provider identifier.
         */
        const val RID_SIZE: Int = 5
    }
}
