package com.alnolix.emv.common.util

import com.alnolix.emv.common.AID
import com.alnolix.emv.common.Limit
import com.alnolix.emv.common.TerminalCapabilities
import com.alnolix.emv.common.cless.KernelId
import com.alnolix.emv.common.configuration.EmvConfiguration
import com.alnolix.emv.common.configuration.EmvPaySysParameters
import com.alnolix.emv.common.parameters.EmvParameters
import java.util.Currency

/**
 * Finds EMV parameters with AID and kernel identifier.
 *
 * @param aid requested AID.
 * @param kernelId requested kernel identifier.
 * @return EMV parameters with AID and kernel identifier or `null` if no match found.
 */
fun EmvPaySysParameters.findEmvParameters(aid: AID, kernelId: KernelId): EmvParameters? =
    emvParameters.entries.firstOrNull { it.key.matches(aid) }?.let { entry ->
        entry.value?.firstOrNull { it.kernelId == kernelId }
    }

/**
 * Returns terminal capabilities, falling back to the configuration's ones.
 *
 * @param emvConfiguration EMV configuration.
 * @return the terminal capabilities, `null` if none found.
 */
fun EmvPaySysParameters.getTerminalCapabilities(emvConfiguration: EmvConfiguration?): TerminalCapabilities? =
    terminalCapabilities ?: emvConfiguration?.terminalCapabilities

/**
 * Returns limit with currency, falling back to the configuration's limits.
 *
 * @param emvConfiguration EMV configuration.
 * @param currency requested currency.
 * @return the limit for the currency, `null` if no match found.
 */
fun EmvPaySysParameters.getLimit(emvConfiguration: EmvConfiguration?, currency: Currency): Limit? =
    limits[currency] ?: emvConfiguration?.limits?.get(currency)
