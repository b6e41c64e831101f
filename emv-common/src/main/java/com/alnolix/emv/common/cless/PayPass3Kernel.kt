package com.alnolix.emv.common.cless

/**
 * Represents the PayPass 3.0 contactless kernel id in @mpos-emv library
 *
 * @constructor Class constructor
 */
object PayPass3Kernel : KernelId(KernelId.KERNEL_ID_PAYPASS_3) {
  /**
   * Logs show the numeric id behind this kernel next to its name.
   */
  override fun toString(): String = "PayPass3Kernel($id)"
}
