package com.alnolix.emv.common.cvm

import com.alnolix.common.criticaldata.PanData

/**
 * Online PIN method
 */
open class OnlinePinCVMethod @JvmOverloads constructor(
    /**
     * Card Primary Account Number
     */
    val pan: PanData,
    method: Method = Method.ONLINE_PIN
) : CVMethod(method)
