package com.alnolix.emv.common.cless

/**
 * Represents the JCB contactless kernel id in @mpos-emv library
 *
 * @constructor Class constructor
 */
object JcbKernel : KernelId(KernelId.KERNEL_ID_JCB) {
  /**
   * Logs show the numeric id behind this kernel next to its name.
   */
  override fun toString(): String = "JcbKernel($id)"
}
