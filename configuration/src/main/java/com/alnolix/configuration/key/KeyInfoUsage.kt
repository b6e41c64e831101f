/*
 * String constants for KeyInfo.usage. The marker annotation is kept only in source, so nothing
 * checks usage values at runtime.
 */
package com.alnolix.configuration.key

object KeyInfoUsage {
    const val WRAP: String = "WRAP"
    const val PIN: String = "PIN"
    const val MAC: String = "MAC"
    const val CIPHERING: String = "CIPHERING"
    const val MAGSTRIPE_CIPHERING: String = "MAGSTRIPE_CIPHERING"

    @Retention(AnnotationRetention.SOURCE)
    annotation class KeyInfoUsageDef
}
