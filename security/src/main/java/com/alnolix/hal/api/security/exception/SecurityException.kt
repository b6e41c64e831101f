/*
 * Deprecated base security exception carrying an optional message and optional cause.
 */
package com.alnolix.hal.api.security.exception

/**
 * Base security exception.
 */
@Deprecated(
    message = "Use HalSecurityException class",
    replaceWith = ReplaceWith("HalSecurityException",
        "com.alnolix.hal.api.security.exception.HalSecurityException"))
open class SecurityException(message: String = "", cause: Throwable? = null) : RuntimeException(message) {

    init {
        // The superclass receives only the message, so a non-null cause is attached here; a null
        // cause stays unset.
        if (cause != null) {
            initCause(cause)
        }
    }
}
