package com.alnolix.emv.common.cvm

import androidx.annotation.IntRange

/**
 * Offline PIN method
 * @property retries required number of PIN tries
 */
class OfflinePinCVMethod(@param:IntRange(from = 0) val retries: Int) :
    CVMethod(Method.OFFLINE_PIN)
