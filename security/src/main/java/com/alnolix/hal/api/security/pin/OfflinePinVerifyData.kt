/*
 * Describes offline PIN verification: an enciphered flag, an optional public key and optional
 * random bytes.
 */
package com.alnolix.hal.api.security.pin

import com.alnolix.hal.api.security.CAPublicKey
import com.alnolix.util.hashcode.HashCodeUtil

data class OfflinePinVerifyData(
    var ciphered: Boolean,
    var publicKey: CAPublicKey? = null,
    var random: ByteArray? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OfflinePinVerifyData

        if (ciphered != other.ciphered) return false
        if (publicKey != other.publicKey) return false
        // Two null arrays count as equal here.
        if (!random.contentEquals(other.random)) return false

        return true
    }

    /**
     * Null fields are skipped; all fields are var, so mutating one changes the hash.
     */
    override fun hashCode(): Int = HashCodeUtil(this)
        .append(ciphered)
        .apply { if (publicKey != null) append(publicKey.hashCode()) }
        .apply { if (random != null) append(random) }
        .hashCode
}
