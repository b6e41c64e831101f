package com.alnolix.hal.api.security.cipher

/**
 * Marker sealed class representing specific options for given cipher.
 * Each cipher implementation will provide it's own implementation with specific options
 * for algorithm, mode, padding etc.
 */
sealed class CipherOptions
