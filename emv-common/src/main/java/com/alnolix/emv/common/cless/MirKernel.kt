package com.alnolix.emv.common.cless

/**
 * Represents the MIR contactless kernel id in @mpos-emv library
 *
 * @constructor Class constructor
 */
object MirKernel : KernelId(KernelId.KERNEL_ID_MIR) {
  /**
   * Logs show the numeric id behind this kernel next to its name.
   */
  override fun toString(): String = "MirKernel($id)"
}
