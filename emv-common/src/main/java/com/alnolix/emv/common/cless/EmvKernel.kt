package com.alnolix.emv.common.cless

/**
 * Represents the EMV contact kernel id in @mpos-emv library
 *
 * @constructor Class constructor
 */
object EmvKernel : KernelId(KernelId.KERNEL_ID_EMV) {
  /**
   * Logs show the numeric id behind this kernel next to its name.
   */
  override fun toString(): String {
    return "EmvKernel($id)"
  }
}
