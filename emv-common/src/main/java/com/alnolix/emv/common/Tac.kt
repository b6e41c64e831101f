package com.alnolix.emv.common

import com.alnolix.util.delegate.FixedSizeByteArrayDelegate
import com.alnolix.util.hashcode.HashCodeUtil
import com.alnolix.util.toHexString

/**
 * Class containing the action codes used by the terminal action analysis.
 */
class Tac private constructor(other: Tac? = null) {
    /**
     * Default action code (size: 5 bytes).
     **/
    var tacDefault: ByteArray? by FixedSizeByteArrayDelegate(TAC_SIZE)
        private set

    /**
     * Online action code (size: 5 bytes).
     **/
    var tacOnline: ByteArray? by FixedSizeByteArrayDelegate(TAC_SIZE)
        private set

    /**
     * Denial action code (size: 5 bytes).
     **/
    var tacDenial: ByteArray? by FixedSizeByteArrayDelegate(TAC_SIZE)
        private set

    /**
     * Computed once on first use. A built Tac never changes afterwards, because the setters are
     * private and the Builder writes only to its own internal instance.
     */
    private val _hashCode by lazy(LazyThreadSafetyMode.NONE) {
        HashCodeUtil().apply {
            append(tacDefault)
            append(tacOnline)
            append(tacDenial)
        }.hashCode
    }

    init {
        if (other != null) {
            this.tacDefault = other.tacDefault
            this.tacOnline = other.tacOnline
            this.tacDenial = other.tacDenial
        }
    }

    /**
     * Creates a [Builder] initialized with the values of this instance.
     */
    fun builder(): Builder {
        return Builder(this)
    }

    /**
     * Builder class.
     */
    class Builder @JvmOverloads constructor(tac: Tac? = null) {
        /**
         * The Builder edits a private copy, so the Tac passed in is never modified. build() copies
         * again, so later setter calls don't alter instances already built.
         */
        private val tac = Tac(tac)

        /**
         * @param value Default action code (size: 5 bytes).
         */
        fun setTacDefault(value: ByteArray?) = apply {
            tac.tacDefault = value
        }

        /**
         * @param value Online action code (size: 5 bytes).
         */
        fun setTacOnline(value: ByteArray?) = apply {
            tac.tacOnline = value
        }

        /**
         * @param value Denial action code (size: 5 bytes).
         */
        fun setTacDenial(value: ByteArray?) = apply {
            tac.tacDenial = value
        }

        /**
         * @return New [Tac] instance.
         */
        fun build(): Tac = Tac(tac)
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // Each code matches only when both sides are null, or both are present with equal
        // contents. A null code never equals a present one.
        return when (other) {
            is Tac -> (other.tacOnline?.let { otherOnline -> tacOnline?.contentEquals(otherOnline) ?: false }
                    ?: (tacOnline == null)) &&
                    (other.tacDefault?.let { otherDefault -> tacDefault?.contentEquals(otherDefault) ?: false }
                            ?: (tacDefault == null)) &&
                    (other.tacDenial?.let { otherDenial -> tacDenial?.contentEquals(otherDenial) ?: false }
                            ?: (tacDenial == null))

            else -> false
        }
    }

    override fun hashCode(): Int = _hashCode

    override fun toString(): String {
        return "Tac(" +
                "Default: ${tacDefault?.toHexString()}, " +
                "Online: ${tacOnline?.toHexString()}, " +
                "Denial: ${tacDenial?.toHexString()})"
    }

    companion object {

        /**
         * Size of an action code.
         */
        const val TAC_SIZE: Int = 5
    }
}
