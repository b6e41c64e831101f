package com.alnolix.emv.common.cvm

import com.alnolix.common.criticaldata.PanData

/**
 * Online PIN method and signature
 */
class OnlinePinAndSignCVMethod(pan: PanData) :
    OnlinePinCVMethod(pan, Method.ONLINE_PIN_AND_SIGN)
