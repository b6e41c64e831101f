/*
 * Base exception for PIN entry; every instance reports the unknown PIN-entry error code, with an
 * optional message and cause.
 */
package com.alnolix.hal.api.security.pin.exception

import com.alnolix.hal.api.security.exception.HalSecurityErrorCode
import com.alnolix.hal.api.security.exception.HalSecurityException

open class PinEntryException(message: String = "", cause: Throwable? = null) :
    HalSecurityException(HalSecurityErrorCode.HAL_SECURITY_ERROR_PIN_ENTRY_UNKNOWN, message, cause)
