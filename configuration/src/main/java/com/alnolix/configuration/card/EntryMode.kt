package com.alnolix.configuration.card

/**
 * Card entry mode(s) as a bit flag.
 */
enum class EntryMode(
    /**
     *  Bitmask to use.
     */
    val mask: Int) {

    /**
     * UNKNOWN Bit mask, it usually means Undefined or UnSpecified Entry Mode
     */
    UNKNOWN(0x0),

    /**
     * Bit mask for EMV interface (contact and contactless).
     */
    ICC(0x01),

    /**
     * Bit mask for 2/3 tracks MagStripe.
     */
    MAGSTRIPE(0x02),

    /**
     * Bit mask for Contactless MagStripe and EMV interface.
     */
    CLESS(0x04),

    /**
     * Bit mask for manual entry mode.
     */
    MANUAL(0x08),

    /**
    Bit mask for ABA check entry mode.
     */
    CHECK(0x10),

    /**
    Bit mask for Cash entry mode.
     */
    CASH(0x20)
}
