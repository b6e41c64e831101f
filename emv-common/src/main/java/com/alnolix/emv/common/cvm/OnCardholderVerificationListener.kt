package com.alnolix.emv.common.cvm

import com.alnolix.hal.api.security.pin.OfflinePinResult
import com.alnolix.hal.api.security.pin.OfflinePinVerifyData

/**
 * To provide a customised [CVMethod] processing during EMV transaction
 * one should implement this interface
 */
interface OnCardholderVerificationListener {

    /**
     * Called when the EMV Kernel has decided which CVM should be used for transaction
     * @param method required [CVMethod] that should be used
     * @param callback required [OnCardholderVerificationResultListener]
     */
    fun onCardholderVerificationRequested(
        method: CVMethod,
        callback: OnCardholderVerificationResultListener
    )

    /**
     * Called by the EMV Kernel to perform an offline PIN validation
     * @param offlinePinVerifyData required [OfflinePinVerifyData]
     */
    fun onVerifyOfflinePin(offlinePinVerifyData: OfflinePinVerifyData): OfflinePinResult
}
