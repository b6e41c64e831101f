package com.alnolix.configuration.host

import androidx.annotation.StringDef

/**
 * Host dialect supported by platform.
 */
object Dialect {

    /**
     * Holds empty and invalid dialect value.
     */
    const val EMPTY = "EMPTY_DIALECT"

    /**
     * Holds WAY4 dialect value.
     */
    const val WAY4 = "WAY4_DIALECT"

    /**
     * Holds SV dialect value.
     */
    const val SV = "SV_DIALECT"

    /**
     * Holds TPTP dialect value.
     */
    const val TPTP = "TPTP_DIALECT"

    /**
     * All dialect possible definitions.
     */
    @StringDef(EMPTY, WAY4, SV, TPTP)
    @Retention(AnnotationRetention.SOURCE)
    annotation class DialectDef
}
