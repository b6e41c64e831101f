package com.alnolix.hal.api.security

/**
 * Adds KCV lookup by alias on top of SecurityProvider, for checking an imported key.
 */
interface BaseSecurityProvider : SecurityProvider {

    /**
     * Retrieves the KCV of the [Key] referenced by its [alias].
     * A KCV is used to verify that the key imported is actually the one expected by checking its value.
     * @return the [KCV] of the key.
     */
    fun kcv(alias: String): KCV
}
