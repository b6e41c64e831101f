/*
 * Singleton event signalling that an offline PIN entry has completed.
 */
package com.alnolix.hal.api.security.pin

object OfflinePinEntryFinished : PinEntryEvent()
