package com.alnolix.emv.common.cless

/**
 * Represents the JCB C5 contactless kernel id in @mpos-emv library
 *
 * @constructor Class constructor
 */
object JcbC5Kernel : KernelId(KernelId.KERNEL_ID_JCB_C5) {
  /**
   * Logs show the numeric id behind this kernel next to its name.
   */
  override fun toString(): String = "JcbC5Kernel($id)"
}
