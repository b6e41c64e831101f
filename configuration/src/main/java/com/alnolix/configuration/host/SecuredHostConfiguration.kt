/*
 * Adds a p12 file path and its password to the host configuration, taking both from the source
 * only when it is itself a secured configuration. A nested builder fills a private mutable
 * instance, and build() copies it into a new one. Equality and hashing add the two security fields
 * to the inherited ones.
 */
package com.alnolix.configuration.host

import com.alnolix.util.hashcode.HashCodeUtil
import kotlin.LazyThreadSafetyMode.NONE

/**
 * Host configuration extended with the security information.
 *
 * @property p12FilePath the path to the p12 file
 * @property password the password of the p12 file
 */
class SecuredHostConfiguration private constructor(
    other: HostConfiguration? = null
) : HostConfiguration(other) {
    companion object {
        private val EMPTY_PASSWORD = CharArray(0)

        @JvmField
        val EMPTY = SecuredHostConfiguration()
    }

    var p12FilePath = ""
        private set

    var password: CharArray = EMPTY_PASSWORD
        private set

    /**
     * Runs after the parent constructor has copied the base fields, so a plain HostConfiguration
     * source keeps the empty path and the empty password.
     */
    init {
        other?.let {
            if (other is SecuredHostConfiguration) {
                p12FilePath = other.p12FilePath
                password = other.password
            }
        }
    }

    override fun builder(): Builder = Builder(this)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // super.equals also requires the same runtime class, and contentEquals matches passwords
        // by their characters rather than by array identity.
        if (other !is SecuredHostConfiguration) return false
        return super.equals(other) &&
                other.p12FilePath == p12FilePath &&
                other.password.contentEquals(password)
    }

    private val _hashCode by lazy(NONE) {
        HashCodeUtil()
            .append(super.hashCode())
            .append(p12FilePath)
            .append(password)
            .hashCode
    }

    override fun hashCode() = _hashCode

    class Builder @JvmOverloads constructor(other : HostConfiguration? = null) :
        HostConfiguration.Builder(other) {
        /**
         * Every setter and build() is overridden to use this instance, so the parent builder's own
         * copy is left unused.
         */
        private val hostConfig = SecuredHostConfiguration(other)

        override fun setAddress(address: String) = also { hostConfig.address = address }

        override fun setPort(port: Int) = also { hostConfig.port = port }

        override fun setTransportType(transport: String) =
            also { hostConfig.transportType = transport }

        override fun setPriority(priority: Int) = also { hostConfig.priority = priority }

        override fun setRetries(retries: Int) = also { hostConfig.retries = retries }

        fun setP12FilePath(path: String) = also { hostConfig.p12FilePath = path }

        fun setPassword(password: CharArray) = also { hostConfig.password = password }

        /**
         * The password array is shared by reference with the builder's instance, not duplicated.
         */
        override fun build() = SecuredHostConfiguration(hostConfig)
    }
}
