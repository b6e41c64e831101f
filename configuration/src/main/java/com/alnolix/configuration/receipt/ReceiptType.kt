package com.alnolix.configuration.receipt

/** Types of receipt */
enum class ReceiptType {
    /** receipt not specific for a recipient */
    GENERAL,
    /** receipt specific for the merchant */
    MERCHANT,
    /** receipt specific for the customer */
    CUSTOMER
}
