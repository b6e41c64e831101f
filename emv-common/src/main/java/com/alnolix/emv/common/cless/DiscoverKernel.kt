package com.alnolix.emv.common.cless

/**
 * Represents the Discover contactless kernel id in @mpos-emv library
 *
 * @constructor Class constructor
 */
object DiscoverKernel : KernelId(KernelId.KERNEL_ID_DISCOVER) {
  /**
   * Logs show the numeric id behind this kernel next to its name.
   */
  override fun toString(): String = "DiscoverKernel($id)"
}
