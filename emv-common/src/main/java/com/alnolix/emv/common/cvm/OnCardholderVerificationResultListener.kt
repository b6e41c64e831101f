package com.alnolix.emv.common.cvm

/**
 * Callback interface for processing a cardholder verification result
 */
interface OnCardholderVerificationResultListener {

    /**
     * Should be called by the [OnCardholderVerificationListener] when the EMV Kernel has requested the cardholder verification
     * to notify the EMV Kernel about the verification result
     */
    fun onCardholderVerificationPerformed(result: CardholderVerificationResult)
}
