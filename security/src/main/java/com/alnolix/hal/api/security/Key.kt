package com.alnolix.hal.api.security

/**
 * Logical representation of the secret keys' attributes for usage in general methods and stored in [SecurityProvider]
 * @property alias Means to access a secret key (e.g. PinPad provider alias like "P-0" "P-1", etc...)
 * @property type [Key.Type] means do differ between bit lengths of DES- and AES-keys and other keys types.
 * @property usage [Key.Usage] differentiates if a key is supposed to be used for wrapping, pin-traffic (ALG0), mac computations, message ciphering or other stuff
 */
data class Key(val alias: String, val type : Type, val usage : Usage){
    /**
     * Enumeration for key types
     */
    enum class Type{
        /**
         * As a data class, two Keys are equal only when alias, type and usage all match.
         */
        DES,TDES,DUKPT,RSA,AES
    }
    /**
     * Enumeration for usage domains
     */
    enum class Usage{
        /**
         * Nothing here ties a Usage to a particular Type; any combination can be built.
         */
        WRAP,PIN,MAC, CIPHERING, MAGSTRIPE_CIPHERING
    }
}
