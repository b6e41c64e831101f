package com.alnolix.hal.api.security.mac

/**
 * MAC algorithm used by the MAC calculator.
 */
enum class MacAlgorithm {

    /**
     * ISO 9797.
     */
    ISO_9797,

    /**
     * MAC TDES CBC.
     */
    TDES_CBC,

    /**
     * MAC AES.
     */
    AES
}
