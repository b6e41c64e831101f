/*
 * Non-negative duration that compares, equates and hashes by its length in milliseconds, so
 * Timeout(1, SECONDS) equals Timeout(1000). Arithmetic returns new instances: plus and minus work
 * in milliseconds, with minus clamped at ZERO, while times keeps the original unit.
 */
package com.alnolix.common.time

import java.util.concurrent.TimeUnit

class Timeout(
    val value: Long,
    val unit: TimeUnit = TimeUnit.MILLISECONDS,
) : Comparable<Timeout> {

    val seconds
        get() = unit.toSeconds(value)

    val milliseconds
        get() = unit.toMillis(value)

    val minutes
        get() = unit.toMinutes(value)

    init {
        require(value >= 0) { "Timeout can't be less than 0" }
    }

    companion object {

        @JvmField
        val ZERO = Timeout(0)

    }

    override fun compareTo(
        other: Timeout
    ): Int {
        val duration = this.milliseconds
        val otherDuration = other.milliseconds
        return when {
            duration < otherDuration -> -1
            duration == otherDuration -> 0
            else -> 1
        }
    }

    operator fun plus(
        other: Timeout
    ): Timeout {
        // Apart from this shortcut, the sum is in milliseconds: 2 seconds plus 500 milliseconds
        // gives Timeout(2500).
        if (other == ZERO || other.milliseconds == 0L) return this
        return Timeout(value = this.milliseconds + other.milliseconds)
    }

    // Subtraction is clamped at ZERO instead of going negative.
    operator fun minus(
        other: Timeout
    ): Timeout {
        if (other == ZERO || other.milliseconds == 0L) return this
        return if (this.milliseconds < other.milliseconds) ZERO else Timeout(value = this.milliseconds - other.milliseconds)
    }

    operator fun times(
        multiplier: Int
    ): Timeout {
        return when (multiplier) {
            0 -> ZERO
            1 -> this
            else -> {
                // Scales the raw value in its own unit, so Timeout(3, MINUTES) * 2 stays
                // Timeout(6, MINUTES).
                if (multiplier > 1) Timeout(value * multiplier,unit) else throw IllegalArgumentException("Multiplier can't be < 0")
            }
        }
    }

    override fun equals(
        other: Any?
    ): Boolean {
        // toMillis truncates, so Timeout(999, MICROSECONDS) equals ZERO.
        return other is Timeout && other.milliseconds == this.milliseconds
    }

    /**
     * Uses the same millisecond value as equals, so equal timeouts get equal hashes.
     */
    override fun hashCode(): Int = milliseconds.toInt()

}
