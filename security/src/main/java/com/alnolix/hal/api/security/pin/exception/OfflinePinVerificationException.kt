/*
 * Failure raised while verifying an offline PIN, as a PIN-entry exception.
 */
package com.alnolix.hal.api.security.pin.exception

class OfflinePinVerificationException(message: String = "", cause: Throwable? = null) : PinEntryException(message, cause)
