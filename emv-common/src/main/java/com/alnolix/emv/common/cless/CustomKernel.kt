package com.alnolix.emv.common.cless

/**
 * Represents a custom kernel id (for kernels other than EMV and listed ones)
 *
 * @constructor Class constructor
 * @param id kernel id (custom)
 */
class CustomKernel internal constructor(id: Int) : KernelId(id) {
  /**
   * The id is printed because every custom kernel shares this name.
   */
  override fun toString(): String = "CustomKernel($id)"
}
