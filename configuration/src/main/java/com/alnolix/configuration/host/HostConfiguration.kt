package com.alnolix.configuration.host

import com.alnolix.util.delegate.ThrowingRangeDelegate
import com.alnolix.util.hashcode.HashCodeUtil
import java.util.Comparator
import kotlin.LazyThreadSafetyMode.NONE

/**
 * Configuration information of one of the host destinations.
 *
 * @property address the address of the host
 * @property port the port through which the host is contacted [PORT_MIN]..[PORT_MAX]
 * @property transportType the transport type over which the host is contacted
 * @property priority the priority index, lower values are ordered first by [PrioritiesComparator]
 * @property retries the number of retries during the attempt to connect to the host
 */
open class HostConfiguration @JvmOverloads protected constructor(
    other: HostConfiguration? = null
) {
    companion object {
        @Suppress("MemberVisibilityCanPrivate")
        const val PORT_MIN = 1

        @Suppress("MemberVisibilityCanPrivate")
        const val PORT_MAX = 65535

        private val PORT_RANGE = IntRange(PORT_MIN, PORT_MAX)

        const val DEFAULT_RETRIES = 3

        @JvmField
        val EMPTY = HostConfiguration()
    }

    var address = ""
        protected set

    /**
     * Starts at PORT_MIN (1). The delegate is given the range 1..65535.
     */
    var port by ThrowingRangeDelegate(PORT_RANGE.start, PORT_RANGE)
        protected set

    var transportType = TransportType.BIN_LEN
        protected set

    var priority = 0
        protected set

    var retries = DEFAULT_RETRIES
        protected set

    /**
     * Copies every field. A null source keeps the defaults.
     */
    init {
        other?.let {
            address = other.address
            port = other.port
            transportType = other.transportType
            priority = other.priority
            retries = other.retries
        }
    }

    open fun builder(): Builder = Builder(this)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // An exact class match is required, so a subclass instance never equals a plain
        // HostConfiguration with the same fields.
        if (other !is HostConfiguration || other.javaClass != javaClass) return false
        return other.address == address &&
                other.port == port &&
                other.transportType == transportType &&
                other.priority == priority &&
                other.retries == retries
    }

    /**
     * Computed on the first call and then reused. NONE means no locking around that first
     * computation.
     */
    private val _hashCode by lazy(NONE) {
        HashCodeUtil()
            .append(address)
            .append(port)
            .append(transportType)
            .append(priority)
            .append(retries)
            .hashCode
    }

    override fun hashCode() = _hashCode

    open class Builder @JvmOverloads constructor(other : HostConfiguration? = null) {
        /**
         * The builder edits a private copy, and build() copies it again, so each built instance is
         * apart from the builder.
         */
        private val hostConfig = HostConfiguration(other)

        open fun setAddress(address: String) = also { hostConfig.address = address }

        open fun setPort(port: Int) = also { hostConfig.port = port }

        open fun setTransportType(transport: String) = also { hostConfig.transportType = transport }

        open fun setPriority(priority: Int) = also { hostConfig.priority = priority }

        open fun setRetries(retries: Int) = also { hostConfig.retries = retries }

        open fun build() = HostConfiguration(hostConfig)
    }

    class PrioritiesComparator : Comparator<HostConfiguration> {

        /**
         * Null sorts like priority Int.MAX_VALUE, so after every real priority. For example,
         * priorities 2, null, 0 sort as 0, 2, null.
         */
        override fun compare(o1: HostConfiguration?, o2: HostConfiguration?) =
            (o1?.priority ?: Int.MAX_VALUE).compareTo(o2?.priority ?: Int.MAX_VALUE)

    }

}
