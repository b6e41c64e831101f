package com.alnolix.hal.api.security.mac

/**
 * MAC interface for computing the MAC.
 */
@Suppress("UndocumentedPublicFunction")
interface MacCalculator {

    /**
     * Calculating the MAC using the key with the specified alias for the passed data.
     * @param alias The alias of the key used to calculate MAC.
     * @param options MAC options.
     * @param data The data which is protected by MAC.
     * @return The computed [MAC].
     */
    fun mac(alias: String, options: MacOptions, data: ByteArray): MAC
}
