package com.alnolix.configuration.receipt

/**
 * Possible receipt print conditions
 */
object ReceiptPrintCondition {

    /**
     * Receipt print definition.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ReceiptPrintConditionDef

    /** Receipt will be printed */
    const val PRINT = 0
    /** Receipt wont be printed */
    const val DONT_PRINT = 1
    /** Receipt print will be client decided */
    const val BY_REQUEST = 2

}
