package com.alnolix.config.packager.encrypted.key

/**
 * PasswordKey is a key based on a password.
 */
class PasswordKey (private val password: CharArray) : Key {
    /**
     * The array is stored as given, so this overwrites the caller's password with spaces.
     */
    fun clear() {
        password.fill(' ')
    }
}
