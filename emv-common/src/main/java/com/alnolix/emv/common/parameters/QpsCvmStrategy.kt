/*
 * Holds the three allowed CVM workflow values as string constants, plus four source-only
 * annotations that let lint check String fields, such as QpsParameters' fields, against them.
 */
package com.alnolix.emv.common.parameters

import androidx.annotation.StringDef

/**
 * Qps CVM strategy based on result of CVM required
 */
object QpsCvmStrategy {
    const val UNDEFINED = "UNDEFINED"
    const val EXCLUDE = "EXCLUDE"
    const val SKIP = "SKIP"

    /**
     * All four annotations accept the same three values and differ only in which field they mark.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(UNDEFINED, EXCLUDE, SKIP)
    annotation class EmvSignStrategyDef

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(UNDEFINED, EXCLUDE, SKIP)
    annotation class EmvPinStrategyDef

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(UNDEFINED, EXCLUDE, SKIP)
    annotation class MagSignStrategyDef

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(UNDEFINED, EXCLUDE, SKIP)
    annotation class MagPinStrategyDef
}
