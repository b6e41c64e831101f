/*
 * Holds one terminal's settings as a value that outside code can read but not change, since every
 * property has a private setter and only the nested Builder writes them. The builder edits its own
 * private instance, and build() copies that into a new one, so later builder calls leave already
 * built configurations untouched. The private constructor does all copying by replacing each
 * collection's contents with the source's. equals and hashCode use the same nine fields.
 */
package com.alnolix.configuration.terminal

import com.alnolix.configuration.batch.BatchOptions
import com.alnolix.configuration.card.CardOptions
import com.alnolix.configuration.host.DialectOptions
import com.alnolix.configuration.host.HostConfiguration
import com.alnolix.configuration.merchant.MerchantConfiguration
import com.alnolix.configuration.operation.OperationConfig
import com.alnolix.util.hashcode.HashCodeUtil
import java.util.Currency
import java.util.TreeSet

class TerminalConfiguration private constructor(other: TerminalConfiguration?) {
    var tid: String = ""
        private set

    var dialectOptions = DialectOptions.EMPTY
        private set

    /**
     * Ordered and de-duplicated by the priorities comparator, not by equals: among hosts that
     * compare as zero, only the first one added is kept, and iteration follows comparator order.
     */
    private val _hosts: TreeSet<HostConfiguration> = sortedSetOf(
        HostConfiguration.PrioritiesComparator()
    )

    private val _operations: MutableList<OperationConfig> = mutableListOf()
    private val _currencies: MutableList<Currency> = mutableListOf()

    var hosts: Collection<HostConfiguration>
        get() = _hosts
        /**
         * Replaces the contents rather than the reference, so the backing set keeps its comparator
         * and the caller's collection is not shared; incoming hosts are re-sorted as they are
         * inserted.
         */
        private set(value: Collection<HostConfiguration>) {
            _hosts.clear()
            _hosts.addAll(value)
        }

    var operations: List<OperationConfig>
        get() = _operations
        private set(value: List<OperationConfig>) {
            _operations.clear()
            _operations.addAll(value)
        }

    var currencies: List<Currency>
        get() = _currencies
        private set(value: List<Currency>) {
            _currencies.clear()
            _currencies.addAll(value)
        }

    var cardOptions = CardOptions.EMPTY
        private set

    var batchOptions = BatchOptions.EMPTY
        private set

    /**
     * Collection of merchant configuration
     */
    private val _merchants: MutableList<MerchantConfiguration> = mutableListOf()

    var merchants: List<MerchantConfiguration>
        get() = _merchants
        private set(value: List<MerchantConfiguration>) {
            _merchants.clear()
            _merchants.addAll(value)
        }

    /**
     * Terminal additional configuration parameters. Use for some specific
     * values
     */
    private val _properties: MutableMap<String, String> = mutableMapOf()

    var properties: Map<String, String>
        get() = _properties
        private set(value: Map<String, String>) {
            _properties.clear()
            _properties.putAll(value)
        }

    /**
     * With a null source every field stays at its default, which is how EMPTY and a fresh Builder
     * start. Otherwise, option fields are shared by reference, while the host set, the three lists
     * and the property map get new containers holding the same elements.
     */
    init {
        if (other != null) {
            tid = other.tid
            dialectOptions = other.dialectOptions

            hosts = other.hosts
            operations = other.operations
            currencies = other.currencies
            cardOptions = other.cardOptions
            batchOptions = other.batchOptions
            merchants = other.merchants
            properties = other.properties
        }
    }

    companion object {
        /**
         * Predefined empty tid configuration
         */
        val EMPTY = TerminalConfiguration(null)
    }

    /**
     * With no argument the builder starts from defaults; with one it starts from a copy of that
     * configuration, which leaves the source unchanged. Each setter returns the builder for
     * chaining and replaces the whole field.
     */
    class Builder @JvmOverloads constructor(other: TerminalConfiguration? = null) {
        private val config = TerminalConfiguration(other)

        fun setTid(tid: String): Builder {
            config.tid = tid
            return this
        }

        fun setDialectOptions(options: DialectOptions): Builder {
            config.dialectOptions = options
            return this
        }

        fun setHosts(hosts: Collection<HostConfiguration>): Builder {
            config.hosts = hosts
            return this
        }

        fun setOperations(operations: List<OperationConfig>): Builder {
            config.operations = operations
            return this
        }

        fun setCurrencies(currencies: List<Currency>): Builder {
            config.currencies = currencies
            return this
        }

        fun setCardOptions(options: CardOptions): Builder {
            config.cardOptions = options
            return this
        }

        fun setBatchOptions(options: BatchOptions): Builder {
            config.batchOptions = options
            return this
        }

        fun setMerchants(merchants: List<MerchantConfiguration>): Builder {
            config.merchants = merchants
            return this
        }

        fun setProperties(properties: Map<String, String>): Builder {
            config.properties = properties
            return this
        }

        /**
         * Copies again, so the same builder can keep being changed and can build several
         * independent configurations.
         */
        fun build(): TerminalConfiguration {
            return TerminalConfiguration(config)
        }
    }

    override fun hashCode(): Int {
        return HashCodeUtil()
            .append(tid)
            .append(dialectOptions)
            .append(_hosts)
            .append(_operations)
            .append(_currencies)
            .append(cardOptions)
            .append(batchOptions)
            .append(_merchants)
            .append(_properties)
            .hashCode
    }

    /**
     * Compares the backing collections directly: order matters for operations, currencies and
     * merchants, while hosts and properties are compared as a set and a map.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other is TerminalConfiguration) {
            return other.tid == tid && other.dialectOptions == dialectOptions && other._hosts == _hosts && other._operations == _operations && other._currencies == _currencies && other.cardOptions == cardOptions && other.batchOptions == batchOptions && other._merchants == _merchants && other._properties == _properties
        }
        return false
    }

    /**
     * Returns a builder seeded with a copy of this configuration, the way to derive a changed
     * variant.
     */
    fun builder(): Builder {
        return Builder(this)
    }
}
