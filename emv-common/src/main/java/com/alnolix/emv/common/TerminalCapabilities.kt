package com.alnolix.emv.common

import com.alnolix.util.delegate.FixedSizeByteArrayDelegate
import com.alnolix.util.hashcode.HashCodeUtil
import com.alnolix.util.toHexString

/**
 * Class used to transport terminal capabilities and its additional information.
 */
class TerminalCapabilities private constructor(other: TerminalCapabilities? = null) {

    /**
     * Terminal capabilities (size : 3 bytes)
     **/
    var common: ByteArray? by FixedSizeByteArrayDelegate(TERMINAL_CAPABILITIES_SIZE)
        private set

    /**
     * Additional terminals capabilities (size : 5 bytes)
     **/
    var additional: ByteArray? by FixedSizeByteArrayDelegate(ADDITIONAL_TERMINAL_CAPABILITIES_SIZE)
        private set

    /**
     * Computed once; instances outside the builder never change.
     */
    private val _hashCode by lazy(LazyThreadSafetyMode.NONE) {
        HashCodeUtil().apply {
            append(common)
            append(additional)
        }.hashCode
    }

    init {
        if (other != null) {
            // The copy goes through the delegates, which were given sizes 3 and 5. Arrays are
            // shared by reference.
            this.common = other.common
            this.additional = other.additional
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
    class Builder @JvmOverloads constructor(other: TerminalCapabilities? = null) {
        /**
         * Working copy changed by the setters; build() returns a copy of it.
         */
        private val capabilities = TerminalCapabilities(other)

        /**
         * @param value Common terminal capabilities (size : 3 bytes)
         */
        fun setCommon(value: ByteArray?) = apply {
            capabilities.common = value
        }

        /**
         * @param value Additional terminal capabilities (size: 5 bytes)
         */
        fun setAdditional(value: ByteArray?) = apply {
            capabilities.additional = value
        }

        /**
         * @return New [TerminalCapabilities] instance.
         */
        fun build(): TerminalCapabilities = TerminalCapabilities(capabilities)
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // For each array, two nulls compare equal, one null compares unequal, and otherwise the
        // contents are compared.
        return when (other) {
            is TerminalCapabilities -> (other.common?.let { otherTermCaps -> this.common?.contentEquals(otherTermCaps) ?: false }
                    ?: (this.common == null))
                    && (other.additional?.let { otherAdditionalTermCaps -> this.additional?.contentEquals(otherAdditionalTermCaps) ?: false }
                    ?: (this.additional == null))

            else -> false
        }
    }

    override fun hashCode() = _hashCode

    override fun toString(): String {
        // Unset arrays print as "null".
        return "TerminalCapabilities(common: ${common?.toHexString()}, additional: ${additional?.toHexString()})"
    }

    companion object {

        /**
         * Size according to the specifications.
         */
        const val TERMINAL_CAPABILITIES_SIZE = 3

        /**
         * Size according to the specifications.
         */
        const val ADDITIONAL_TERMINAL_CAPABILITIES_SIZE = 5
    }
}
