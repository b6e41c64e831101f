package com.alnolix.hal.api.security.cipher

/**
 * Symmetric encryption/decryption of provided data.
 */
interface SymmetricKeyCipher {
    /**
     * Encrypts provided 'data' with an encryption key using provided options and returns encrypted result
     * @param alias alias of the key in the keystore represented by {@link KeyHandler} implementation
     * @param options options to apply during encryption
     * @param data byte array to be encrypted
     * @return encrypted data
     */
    fun encrypt(alias: String, options: CipherOptions, data: ByteArray): ByteArray

    /**
     * Decrypts provided 'data' with a decryption key using provided options and returns the decrypted result
     * @param alias alias of the key in the keystore represented by {@link KeyHandler} implementation
     * @param options options to apply during decryption
     * @param data byte array to be decrypted
     * @return decrypted data
     */
    fun decrypt(alias: String, options: CipherOptions, data: ByteArray): ByteArray
}
