package com.alnolix.emv.common.cless

/**
 * Represents the payWave contactless kernel id in @mpos-emv library
 *
 * @constructor Class constructor
 */
object PayWaveKernel : KernelId(KernelId.KERNEL_ID_PAYWAVE) {
  /**
   * Logs show the numeric id behind this kernel next to its name.
   */
  override fun toString(): String = "PayWaveKernel($id)"
}
