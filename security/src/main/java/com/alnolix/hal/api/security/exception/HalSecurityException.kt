package com.alnolix.hal.api.security.exception

/**
 * Exception related to `HalSecurity` API usage and operation.
 * @param errorCode The error code returned by the`HalSecurityException`.
 * @see HalSecurityErrorCode
 * @property errorCode The error code returned by the`HalSecurityException`.
 * @see HalSecurityErrorCode
 */
open class HalSecurityException(val errorCode: Int, message: String = "", cause: Throwable? = null) :
    RuntimeException(message + " errorCode=[$errorCode]", cause)
