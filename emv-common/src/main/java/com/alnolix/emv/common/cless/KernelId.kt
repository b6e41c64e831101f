package com.alnolix.emv.common.cless

/**
 * Represents kernel id type in @mpos-emv library
 *
 * @constructor Class constructor
 * @property id kernel id (internal)
 */
sealed class KernelId(val id: Int) {

  /**
   * Equality compares only id, so any two KernelId instances with the same id are equal whatever
   * their subtype.
   */
  override fun equals(other: Any?): Boolean {
    return this === other || other is KernelId && id == other.id
  }

  /**
   * The id itself is the hash, which keeps hashCode consistent with equals.
   */
  override fun hashCode(): Int {
    return id
  }

  override fun toString(): String = "KernelId(id: $id)"

  companion object {
    /**
     * Constant value used to represent EMV contact kernel id instance
     */
    @JvmField
    val EMV: EmvKernel = EmvKernel

    /**
     * Constant value used to represent JCB contactless kernel id instance
     */
    @JvmField
    val JCB: JcbKernel = JcbKernel

    /**
     * Constant value used to represent PayPass 3.0 contactless kernel id instance
     */
    @JvmField
    val PAYPASS_3: PayPass3Kernel = PayPass3Kernel

    /**
     * Constant value used to represent payWave contactless kernel id instance
     */
    @JvmField
    val PAYWAVE: PayWaveKernel = PayWaveKernel

    /**
     * Constant value used to represent ExpressPay 3.0 contactless kernel id instance
     */
    @JvmField
    val EXPRESSPAY_3: ExpressPay3Kernel = ExpressPay3Kernel

    /**
     * Constant value used to represent JCB C5 contactless kernel id instance
     */
    @JvmField
    val JCB_C5: JcbC5Kernel = JcbC5Kernel

    /**
     * Constant value used to represent DPAS contactless kernel id instance
     */
    @JvmField
    val DPAS: DpasKernel = DpasKernel

    /**
     * Constant value used to represent QPBOC contactless kernel id instance
     */
    @JvmField
    val QPBOC: QPBOCKernel = QPBOCKernel

    /**
     * Constant value used to represent Discover contactless kernel id instance
     */
    @JvmField
    val DISCOVER: DiscoverKernel = DiscoverKernel

    /**
     * Constant value used to represent MIR contactless kernel id instance
     */
    @JvmField
    val MIR: MirKernel = MirKernel

    /**
     * newInstance matches on these exact values, so each must stay unique. The ids are not
     * contiguous, so no range check can replace the when.
     */
    const val KERNEL_ID_EMV = 0x00
    const val KERNEL_ID_JCB = 0x01
    const val KERNEL_ID_PAYPASS_3 = 0x02
    const val KERNEL_ID_PAYWAVE = 0x03
    const val KERNEL_ID_EXPRESSPAY_3 = 0x04
    const val KERNEL_ID_JCB_C5 = 0x05
    const val KERNEL_ID_DPAS = 0x06
    const val KERNEL_ID_QPBOC = 0x07
    const val KERNEL_ID_DISCOVER = 0x102
    const val KERNEL_ID_MIR = 0xC5E93

    /**
     * This function creates KernelId subtype instance according to provided id
     *
     * @param id kernel ID of an instance to be created
     * @return new instance of the KernelId
     */
    @JvmStatic
    fun newInstance(id: Int): KernelId {
      // Known ids return the shared singleton objects. Any other id, negative ones included,
      // yields a new CustomKernel on each call, and instances with the same id compare equal.
      return when (id) {
        KERNEL_ID_EMV -> EmvKernel
        KERNEL_ID_JCB -> JcbKernel
        KERNEL_ID_PAYPASS_3 -> PayPass3Kernel
        KERNEL_ID_PAYWAVE -> PayWaveKernel
        KERNEL_ID_EXPRESSPAY_3 -> ExpressPay3Kernel
        KERNEL_ID_JCB_C5 -> JcbC5Kernel
        KERNEL_ID_DPAS -> DpasKernel
        KERNEL_ID_QPBOC -> QPBOCKernel
        KERNEL_ID_DISCOVER -> DiscoverKernel
        KERNEL_ID_MIR -> MirKernel
        else -> CustomKernel(id)
      }
    }
  }
}
