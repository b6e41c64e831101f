package com.alnolix.hal.api.security

/**
 * [KeyHandler] provides means to import or remove secret keys.
 * Any implementing class can provide additional ciphering or integrity methods.
 */
interface KeyHandler {
    /**
     *
     * This method is used to load a key file in the provider
     *
     * @param key key reference information
     * @param content ByteArray with the corresponding Key to load plain or encrypted
     * @param master optional reference information identifying the encrypting master
     */
    fun loadKey(key : Key, content: KeyData, master : Key? = null)

    /**
     * This method is used to remove one key from provider
     * @param alias alias of the key to remove
     */
    fun removeKey(alias : String)
}
