/*
 * Holds the PIN length and two timeouts shared by both settings subclasses. Each property is
 * backed by a CoercedRangeDelegate with its own default and range, and the init block routes
 * constructor arguments through those delegates.
 */
package com.alnolix.hal.api.security.pin

import androidx.annotation.IntRange
import com.alnolix.common.time.Timeout
import com.alnolix.util.delegate.CoercedRangeDelegate
import java.util.concurrent.TimeUnit

/**
 * Common PIN entry settings; each value is coerced into its allowed range.
 */
sealed class PinEntryConfiguration(
    @IntRange(from = PIN_LENGTH_MIN.toLong(), to = PIN_LENGTH_MAX.toLong()) maxDigits: Int = Default.MAX_DIGITS,
    timeout: Timeout = Default.TIMEOUT,
    keyTimeout: Timeout = Default.KEY_TIMEOUT
) {
    companion object {
        const val PIN_LENGTH_MIN = 4
        const val PIN_LENGTH_MAX = 12
        val PIN_LENGTH_RANGE = PIN_LENGTH_MIN..PIN_LENGTH_MAX

        val PIN_ENTRY_TIMEOUT_MIN = Timeout(10, TimeUnit.SECONDS)
        val PIN_ENTRY_TIMEOUT_MAX = Timeout(5, TimeUnit.MINUTES)
        /**
         * Timeout ranges rely on Timeout being comparable; this one runs from 10 seconds to 5
         * minutes inclusive.
         */
        val PIN_ENTRY_TIMEOUT_RANGE = PIN_ENTRY_TIMEOUT_MIN..PIN_ENTRY_TIMEOUT_MAX

        val PIN_KEY_TIMEOUT_MIN = Timeout(5, TimeUnit.SECONDS)
        val PIN_KEY_TIMEOUT_MAX = Timeout(30, TimeUnit.SECONDS)
        val PIN_KEY_TIMEOUT_RANGE = PIN_KEY_TIMEOUT_MIN..PIN_KEY_TIMEOUT_MAX
    }

    object Default {
        /**
         * The default PIN length is the longest allowed, 12.
         */
        const val MAX_DIGITS = PIN_LENGTH_MAX
        val TIMEOUT = Timeout(30, TimeUnit.SECONDS)
        val KEY_TIMEOUT = Timeout(10, TimeUnit.SECONDS)
    }

    var maxDigits: Int by CoercedRangeDelegate(Default.MAX_DIGITS, PIN_LENGTH_RANGE)
    var timeout: Timeout by CoercedRangeDelegate(Default.TIMEOUT, PIN_ENTRY_TIMEOUT_RANGE)
    var keyTimeout: Timeout by CoercedRangeDelegate(Default.KEY_TIMEOUT, PIN_KEY_TIMEOUT_RANGE)

    /**
     * Constructor parameters shadow the properties, so without these assignments the delegates
     * would keep their defaults and the arguments would be lost.
     */
    init {
        this.maxDigits = maxDigits
        this.timeout = timeout
        this.keyTimeout = keyTimeout
    }
}
