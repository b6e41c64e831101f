package com.alnolix.emv.common.cless

/**
 * Represents the QPBOC contactless kernel id in @mpos-emv library
 *
 * @constructor Class constructor
 */
object QPBOCKernel : KernelId(KernelId.KERNEL_ID_QPBOC) {
  /**
   * Logs show the numeric id behind this kernel next to its name.
   */
  override fun toString(): String = "QPBOCKernel($id)"
}
