/*
 * Event ending online PIN entry; pinBlock may be null.
 */
package com.alnolix.hal.api.security.pin

import com.alnolix.common.criticaldata.PinBlock

class OnlinePinEntryFinished(
   val pinBlock: PinBlock?
) : PinEntryEvent()
