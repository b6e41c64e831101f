package com.alnolix.hal.api.security.cipher

/**
 * Triple DES encryption modes.
 */
enum class DesMode { TDES_CBC, TDES_ECB }
