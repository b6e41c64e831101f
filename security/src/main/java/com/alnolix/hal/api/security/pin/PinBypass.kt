/*
 * Singleton event signalling that PIN entry was bypassed.
 */
package com.alnolix.hal.api.security.pin

object PinBypass : PinEntryEvent()
