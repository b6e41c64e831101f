@file:JvmName("EntryModeKt")

package com.alnolix.configuration.card

/**
 * Is EMV entry mode?
 */
val @receiver:EntryBitField Int.emv: Boolean
    get() {
        // Any shared bit counts, so one value can report several modes. For example, 0x05 is both
        // emv and cless.
        return (this and EntryMode.ICC.mask) != 0
    }

/**
 * Is MagStripe entry mode?
 */
val @receiver:EntryBitField Int.magstripe: Boolean
    get() {
        return (this and EntryMode.MAGSTRIPE.mask) != 0
    }

/**
 * Is Contactless entry mode?
 */
val @receiver:EntryBitField Int.cless: Boolean
    get() {
        return (this and EntryMode.CLESS.mask) != 0
    }

/**
 * Is manual entry mode?
 */
val @receiver:EntryBitField Int.manual: Boolean
    get() {
        return (this and EntryMode.MANUAL.mask) != 0
    }

/**
 * Is ABA check entry mode?
 */
val @receiver:EntryBitField Int.check: Boolean
    get() {
        return (this and EntryMode.CHECK.mask) != 0
    }

/**
 * Is Cash entry mode?
 */
val @receiver:EntryBitField Int.cash: Boolean
    get() {
        return (this and EntryMode.CASH.mask) != 0
    }
