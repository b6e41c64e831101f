package com.alnolix.configuration.key

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object KeyInfoAlgorithm {
    const val TDES: String = "TDES"
    const val DES: String = "DES"
    const val DUKPT: String = "DUKPT"
    const val RSA: String = "RSA"
    const val AES: String = "AES"

    @Retention(AnnotationRetention.SOURCE)
    annotation class KeyInfoAlgoDef
}
