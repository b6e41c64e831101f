/*
 * Singleton event signalling that PIN entry was cancelled.
 */
package com.alnolix.hal.api.security.pin

object PinEntryCancelled : PinEntryEvent()
