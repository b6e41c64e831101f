package com.alnolix.configuration.receipt

/**
 * Receipt printing options for a specific transaction type.
 *
 * @param generalReceipt Defines the way the general receipt is to be printed
 * @param noCvmReceipt Defines the way the no cvm receipt is to be printed
 * @param declineReceipt Defines the way the decline receipt is to be printed
 * @param errorReceipt Defines the way the error receipt is to be printed
 */
data class ReceiptPrintOptions(
    @ReceiptPrintCondition.ReceiptPrintConditionDef val generalReceipt: Int,
    @ReceiptPrintCondition.ReceiptPrintConditionDef val noCvmReceipt: Int,
    @ReceiptPrintCondition.ReceiptPrintConditionDef val declineReceipt: Int,
    @ReceiptPrintCondition.ReceiptPrintConditionDef val errorReceipt: Int
)
