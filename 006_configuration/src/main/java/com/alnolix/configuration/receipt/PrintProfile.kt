package com.alnolix.configuration.receipt

data class PrintProfile (
    val cashierPrintOptions: ReceiptPrintOptions,
    val customerPrintOptions: ReceiptPrintOptions
) {
    companion object {
        val DEFAULT = PrintProfile(
                cashierPrintOptions = ReceiptPrintOptions(),
                customerPrintOptions = ReceiptPrintOptions(
                autoPrint = true, supportCustomerNoPrintScenario = true
            )
        )
    }
}
