package com.alnolix.hal.api.security.pin.exeption

class OfflinePinVerificationException(message: String = "", cause: Throwable? = null) : PinEntryException(message, cause)
