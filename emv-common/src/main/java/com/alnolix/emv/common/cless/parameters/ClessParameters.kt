package com.alnolix.emv.common.cless.parameters

import com.alnolix.emv.common.RandomSelectionThreshold
import com.alnolix.emv.common.Tac
import com.alnolix.emv.common.cless.KernelId
import com.alnolix.emv.common.parameters.EmvParameters
import com.alnolix.tlv.Tlv

/**
 * Contains definition of the EMV application parameters bound to a kernel id.
 *
 * <p>
 * ClessParameters class combines kernelId, random threshold, tac (terminal action codes) and additional tlv list.
 * </p>
 *
 * @property kernelId Kernel id for current EMV parameters
 * @param emvParams Standard EMV parameters
 * @constructor Class constructor
 */
open class ClessParameters @JvmOverloads protected constructor(
    open override val kernelId: KernelId,
    emvParams: EmvParameters? = null,
) : EmvParameters(emvParams) {

  /**
   * Adds the kernelId hash because equals also compares kernelId, so equal instances always share
   * this sum.
   */
  override fun hashCode(): Int {
    return super.hashCode() + kernelId.hashCode()
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if ((other != null) && (other is ClessParameters)) {
      // Instances with identical EMV values but different kernel ids are never equal.
      return super.equals(other) && (other.kernelId == kernelId)
    }
    return false
  }

  override fun toString(): String {
    return "EmvParameters(kernelId: $kernelId, randomThreshold: $randomThreshold, tac: $tac, extras: $extras)"
  }

  /**
   * Returns the narrowed Builder so chained setters and build() keep the ClessParameters type.
   */
  override fun builder(): Builder {
    return Builder(this)
  }

  /**
   * Keeps the kernelId of other and passes other to EmvParameters as its base values.
   */
  protected constructor(other: ClessParameters) : this(other.kernelId, other)

  open class Builder : EmvParameters.Builder {
    private val params: ClessParameters

    /**
     * Constructor of ClessParameters.Builder class
     *
     * @param kernelId Kernel id for current EMV parameters
     * @param emvParams Standard EMV parameters
     */
    constructor(kernelId: KernelId, emvParams: EmvParameters? = null) : super() {
      // This builder owns params and changes it through the setters until build().
      params = ClessParameters(kernelId, emvParams)
    }

    /**
     * Copy constructor of ClessParameters.Builder class
     *
     * @param clessParameters ClessParameters from which all data will be copied
     */
    constructor(clessParameters: ClessParameters) : this(clessParameters.kernelId, clessParameters)

    /**
     * Sets random selection threshold to be used by current builder
     *
     * @param threshold Random selection threshold to be used by current builder
     * @return Reference to ClessParameters.Builder
     */
    override fun setRandomThreshold(threshold: RandomSelectionThreshold): Builder {
      params.randomThreshold = threshold
      return this
    }

    /**
     * Sets TAC (Terminal Action Codes) to be used by current builder
     *
     * @param tac TAC (Terminal Action Codes) to be used by current builder
     * @return Reference to ClessParameters.Builder
     */
    override fun setTac(tac: Tac?): Builder {
      params.tac = tac
      return this
    }

    /**
     * Sets additional tlv list to be used by current builder
     *
     * @param extras Additional tlv list to be used by current builder
     * @return Reference to ClessParameters.Builder
     */
    override fun setExtras(extras: Tlv?): Builder {
      params.extras = extras
      return this
    }

    /**
     * Builds new ClessParameters instance from current data of the builder
     *
     * @return New ClessParameters instance from current data of the builder
     */
    override fun build(): ClessParameters {
      // Returns a new instance made from params, never params itself, so each build() yields a
      // distinct object.
      return ClessParameters(params)
    }
  }
}
