package com.alnolix.configuration.host

import com.alnolix.configuration.host.packet.PacketConfiguration
import com.alnolix.util.hashcode.HashCodeUtil

/**
 * Host dialect configuration parameters.
 */
class DialectOptions private constructor(other: DialectOptions? = null) {

    companion object {

        /**
         * Readonly and empty instance (which contains only default values).
         */
        @JvmField
        val EMPTY = DialectOptions()
    }

    /**
     * Host dialect name.
     */
    @Dialect.DialectDef
    var dialect: String = Dialect.EMPTY
        private set

    /**
     * Connection security master key KMS scheme index position within profile. Security KMS scheme index has no value by default (zero).
     */
    var keyScheme: Int = 0
        private set

    /**
     * Indicates when the local MAC is required for the communication. The usage of local MAC is disabled by default.
     */
    var useMac: Boolean = false
        private set

    /**
     * Host-specific properties which can be provided by dialect specification.
     */
    var properties: Map<String, String>
        get() {
            // Returns the backing map typed as read-only. Readers see its current contents.
            return _properties
        }
        /**
         * Copies the entries into this instance's own map, so later changes to the source map do
         * not show here.
         */
        private set(value) {
            _properties.clear()
            _properties.putAll(value)
        }

    private val _properties: MutableMap<String, String> = mutableMapOf()

    /**
     * Host dialect revision which holds current dialect specification sets and features.
     */
    var revision: DialectRevision = UnspecifiedDialectRevision
        private set

    /**
     * Host and device (POS) agreed packet configuration.
     */
    var packetConfiguration: PacketConfiguration? = null
        private set

    /**
     * A null source keeps the defaults, which is how EMPTY is built. packetConfiguration is shared
     * by reference, not copied.
     */
    init {
        if (other != null) {
            dialect = other.dialect
            revision = other.revision
            keyScheme = other.keyScheme
            useMac = other.useMac
            packetConfiguration = other.packetConfiguration
            properties = other.properties
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        } else if (other != null && other is DialectOptions) {
            return ((other.dialect == dialect)
                    && (other.revision == revision)
                    && (other.keyScheme == keyScheme)
                    && (other.useMac == useMac)
                    && (other.packetConfiguration == packetConfiguration)
                    && (other.properties == properties)
            )
        }
        return false
    }

    /**
     * revision is left out of the hash. Equal instances still get equal hashes, because equals
     * also compares revision.
     */
    override fun hashCode(): Int {
        val hashCodeUtil = HashCodeUtil()

        hashCodeUtil.append(dialect)
        hashCodeUtil.append(keyScheme)
        hashCodeUtil.append(useMac)
        hashCodeUtil.append(packetConfiguration)

        // Keys and values are appended in the map's iteration order.
        for (prop in properties) {
            hashCodeUtil.append(prop.key)
            hashCodeUtil.append(prop.value)
        }

        return hashCodeUtil.hashCode
    }

    override fun toString(): String {
        return "DialectOptions(dialect = $dialect, revision = $revision, keyScheme = $keyScheme, useMac = $useMac, properties: [${properties}])"
    }

    fun builder() : Builder {
        return DialectOptions.Builder(this)
    }

    /**
     * Starts from a copy of the given options, or from the defaults when null.
     */
    class Builder @JvmOverloads constructor(other: DialectOptions? = null) {

        private val options: DialectOptions = DialectOptions(other)

        fun setDialect(dialect: String): Builder {
            options.dialect = dialect
            return this
        }
        fun setRevision(revision: DialectRevision): Builder {
            options.revision = revision
            return this
        }
        fun setKeyScheme(scheme: Int): Builder {
            options.keyScheme = scheme
            return this
        }
        fun setUseMac(useMac: Boolean): Builder {
            options.useMac = useMac
            return this
        }
        fun setPacketConfiguration(configuration: PacketConfiguration): Builder {
            options.packetConfiguration = configuration
            return this
        }
        fun setProperties(properties: Map<String, String>): Builder {
            options.properties = properties
            return this
        }

        /**
         * Returns a fresh copy, so the builder can be changed and built again without affecting
         * earlier results.
         */
        fun build(): DialectOptions {
            return DialectOptions(options)
        }
    }
}
