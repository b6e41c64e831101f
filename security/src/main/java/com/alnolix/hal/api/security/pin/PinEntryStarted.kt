package com.alnolix.hal.api.security.pin

/**
 * Data class that represents that PIN entry has started.
 *
 * @property online `true` if for online pin
 * @property retries Retry count
 */
data class PinEntryStarted(val online: Boolean = false, val retries: Int = 0) : PinEntryEvent()
