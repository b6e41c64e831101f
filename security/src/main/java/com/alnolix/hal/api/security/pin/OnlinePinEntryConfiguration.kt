/*
 * Settings for online PIN entry: the shared settings plus a key alias and PanData.
 */
package com.alnolix.hal.api.security.pin

import androidx.annotation.IntRange
import com.alnolix.common.criticaldata.PanData
import com.alnolix.common.time.Timeout

/**
 * Only maxDigits and the timeouts go through the base ranges; keyAlias and pan are stored
 * unchecked.
 */
class OnlinePinEntryConfiguration(
   val keyAlias: String,
   val pan: PanData,
   @IntRange(from = PinEntryConfiguration.PIN_LENGTH_MIN.toLong(), to = PinEntryConfiguration.PIN_LENGTH_MAX.toLong()) maxDigits: Int = PinEntryConfiguration.Default.MAX_DIGITS,
   timeout: Timeout = PinEntryConfiguration.Default.TIMEOUT,
   keyTimeout: Timeout = PinEntryConfiguration.Default.KEY_TIMEOUT,
) : PinEntryConfiguration(maxDigits, timeout, keyTimeout)
