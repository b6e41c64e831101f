package com.alnolix.hal.api.security.mac

import com.alnolix.util.hashcode.HashCodeUtil

/**
 * Additional options passed to MAC calculation.
 * @property algorithm MAC algorithm - see [MacAlgorithm].
 * @property iv initialization vector - depending on the MAC algorithm type, it can store IV or other required data.
 */
@Suppress("UndocumentedPublicProperty")
data class MacOptions(
    val algorithm: MacAlgorithm = MacAlgorithm.ISO_9797,
    val iv: ByteArray? = null
) {

    /**
     * iv compares by content; two null ivs are equal, while a null iv and an empty one are not.
     */
    override fun equals(other: Any?) = if (this === other) true else
        javaClass == other?.javaClass &&
                algorithm == (other as MacOptions).algorithm &&
                iv.contentEquals(other.iv)

    override fun hashCode() = HashCodeUtil(this).apply {
        append(algorithm.hashCode())
        // A null iv appends 0 in place of the array.
        iv?.let { append(it) } ?: append(0)
    }.hashCode
}
