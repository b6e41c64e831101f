/*
 * Unchecked exception base carrying a numeric code alongside the message and an optional cause.
 */
package com.alnolix.common.exception

open class BaseException(
    message: String,
    val code: Int,
    cause: Throwable?
) : RuntimeException(message, cause)
