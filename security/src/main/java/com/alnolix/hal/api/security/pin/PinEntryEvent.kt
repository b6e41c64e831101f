/*
 * Sealed base of PIN entry events, allowing exhaustive when-expressions.
 */
package com.alnolix.hal.api.security.pin

sealed class PinEntryEvent
