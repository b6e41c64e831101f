package com.alnolix.configuration.card

import com.alnolix.common.time.Timeout
import java.util.concurrent.TimeUnit

/**
 * Configuration parameters for card related operations and processing.
 */
class CardOptions private constructor(other: CardOptions? = null) {

    companion object {

        /**
         * Default maximum card waiting timeout is set to 60 seconds.
         */
        @JvmField
        val CARD_WAIT_TIMEOUT_DEFAULT = Timeout(60L, TimeUnit.SECONDS)

        /**
         * Readonly and empty instance (which contains only default values).
         */
        @JvmField
        val EMPTY = CardOptions()
    }

    /**
     * The card waiting timeout during card session start.
     */
    var cardWaitTimeout: Timeout = CARD_WAIT_TIMEOUT_DEFAULT
        /**
         * Only the Builder changes this, and only on its own private copy.
         */
        private set

    /**
     * A copy constructor. A null source leaves the defaults.
     */
    init {
        if (other != null) {
            cardWaitTimeout = other.cardWaitTimeout
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        } else if (other != null && other is CardOptions) {
            return other.cardWaitTimeout == cardWaitTimeout
        }
        return false
    }

    override fun hashCode(): Int {
        return cardWaitTimeout.hashCode()
    }

    fun builder(): Builder {
        return Builder(this)
    }

    class Builder @JvmOverloads constructor(other: CardOptions? = null) {

        /**
         * Works on a copy, so the options passed in are never changed.
         */
        private val options: CardOptions = CardOptions(other)

        fun setCardWaitTimeout(timeout: Timeout): Builder {
            options.cardWaitTimeout = timeout
            return this
        }

        fun build() : CardOptions {
            // Returns another copy, so later setter calls on this builder do not alter options
            // already built.
            return CardOptions(options)
        }
    }
}
