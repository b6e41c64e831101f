package com.alnolix.emv.common.util

import com.alnolix.common.criticaldata.PanData
import com.alnolix.emv.common.AID
import com.alnolix.emv.common.configuration.EmvConfiguration
import com.alnolix.emv.common.configuration.EmvPaySysParameters

/**
 * Finds EMV pay sys parameters with AID.
 *
 * @param aid requested AID.
 * @return EMV parameters with AID or `null` if no match found.
 */
fun EmvConfiguration.findPaySysParameters(aid: AID): EmvPaySysParameters? =
    paySysParameters.firstOrNull { paySysParams ->
        aid.rid contentEquals paySysParams.rid &&
                paySysParams.aids.any {
                    // Both the RID and at least one listed AID must match. When several entries
                    // qualify, the first one in paySysParameters wins, so list order decides which
                    // parameters are returned.
                    it.matches(aid)
                }
    }

/**
 * Finds EMV pay sys parameters with magnetic type PAN.
 *
 * @param pan magnetic type PAN.
 * @return EMV parameters for PAN or `null` if no match found.
 */
fun EmvConfiguration.findPaySysParameters(pan: PanData): EmvPaySysParameters? =
    paySysParameters.firstOrNull { paySysParams -> paySysParams.magParameters?.contains(pan) == true }
