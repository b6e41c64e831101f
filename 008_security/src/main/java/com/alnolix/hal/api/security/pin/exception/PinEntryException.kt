package com.alnolix.hal.api.security.pin.exception

import com.alnolix.hal.api.security.exception.HalSecurityException

open class PinEntryException(message: String = "", cause: Throwable? = null) : HalSecurityException(44, message, cause)
