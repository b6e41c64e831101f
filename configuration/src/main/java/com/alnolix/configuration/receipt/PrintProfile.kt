/*
 * Holds separate receipt print options for the cashier and the customer, compared by value.
 */
package com.alnolix.configuration.receipt

import com.alnolix.configuration.receipt.ReceiptPrintCondition.BY_REQUEST
import com.alnolix.configuration.receipt.ReceiptPrintCondition.PRINT

data class PrintProfile (
    val cashierPrintOptions: ReceiptPrintOptions,
    val customerPrintOptions: ReceiptPrintOptions
) {
    companion object {
        /**
         * The cashier gets PRINT for all four conditions and the customer BY_REQUEST for all four.
         */
        val DEFAULT = PrintProfile(
                cashierPrintOptions = ReceiptPrintOptions(PRINT, PRINT, PRINT, PRINT),
                customerPrintOptions = ReceiptPrintOptions(
                BY_REQUEST, BY_REQUEST, BY_REQUEST, BY_REQUEST
            )
        )
    }
}
