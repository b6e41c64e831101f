/*
 * Singleton event signalling that PIN entry timed out.
 */
package com.alnolix.hal.api.security.pin

object PinEntryTimeout: PinEntryEvent()
