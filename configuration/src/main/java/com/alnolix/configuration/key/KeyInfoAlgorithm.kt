/*
 * Defines string constants for the values of KeyInfo.algo.
 */
package com.alnolix.configuration.key

object KeyInfoAlgorithm {
    const val TDES: String = "TDES"
    const val DES: String = "DES"
    const val DUKPT: String = "DUKPT"
    const val RSA: String = "RSA"
    const val AES: String = "AES"

    /**
     * Source retention discards this annotation after compilation, so at runtime algo stays an
     * unchecked String.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class KeyInfoAlgoDef
}
