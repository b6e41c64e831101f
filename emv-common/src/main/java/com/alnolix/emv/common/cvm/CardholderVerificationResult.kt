package com.alnolix.emv.common.cvm

import androidx.annotation.IntDef
import com.alnolix.common.criticaldata.PinBlock

/**
 * [CardholderVerificationResult] is a data class which represents result of CVM processing
 * @property code is a 1 byte [CvrCode] which represents result of CVM processing
 * @property pinBlock (optional) depending on used EMV Kernel this property may be NULL even
 * if [code] equals to [SUCCESS]. In this case (if EMV Kernel receives NULL for the PIN block)
 * EMV Kernel performs PIN validation in internal mode (using [OnCardholderVerificationListener]).
 * If property [code] does not equals to [SUCCESS] then this property is useless.
 */
data class CardholderVerificationResult @JvmOverloads constructor(
    @CvrCode val code: Int,
    val pinBlock: PinBlock? = null
) {

    /**
     * Annotation which holds possible method execution status
     */
    @IntDef(
        NOT_EXECUTED,
        SUCCESS,
        FAILED,
        PIN_TRIES_EXCEEDED,
        PIN_BYPASS
    )
    /**
     * Source retention means lint checks the IntDef only; any Int is accepted at run time.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CvrCode

    companion object {
        /** Result of CVM execution: Not executed */
        const val NOT_EXECUTED = 0x00

        /** Result of CVM execution: Success */
        const val SUCCESS = 0x01

        /** Result of CVM execution: Failed */
        const val FAILED = 0x02

        /** Result of CVM execution: Pin tries exceeded */
        const val PIN_TRIES_EXCEEDED = 0x03

        /** Result of CVM execution: Pin bypass */
        const val PIN_BYPASS = 0x04
    }
}
