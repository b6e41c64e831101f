package com.alnolix.emv.common.cless

/**
 * Represents the DPAS contactless kernel id in @mpos-emv library
 *
 * @constructor Class constructor
 */
object DpasKernel : KernelId(KernelId.KERNEL_ID_DPAS) {
  /**
   * Logs show the numeric id behind this kernel next to its name.
   */
  override fun toString(): String = "DpasKernel($id)"
}
