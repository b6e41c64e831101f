package com.alnolix.emv.common.cless

/**
 * Represents the ExpressPay 3.0 contactless kernel id in @mpos-emv library
 *
 * @constructor Class constructor
 */
object ExpressPay3Kernel : KernelId(KernelId.KERNEL_ID_EXPRESSPAY_3) {
  /**
   * Logs show the numeric id behind this kernel next to its name.
   */
  override fun toString(): String = "ExpressPay3Kernel($id)"
}
