package com.alnolix.emv.common.configuration

import com.alnolix.emv.common.AID
import com.alnolix.emv.common.CAPublicKey
import com.alnolix.emv.common.Limit
import com.alnolix.emv.common.RevokedCertificate
import com.alnolix.emv.common.TerminalCapabilities
import com.alnolix.emv.common.cless.parameters.ClessParameters
import com.alnolix.util.hashcode.HashCodeUtil
import java.util.Currency

/**
 * Provides the card reading configuration of a device.
 */
open class EmvConfiguration private constructor(other: EmvConfiguration? = null) {

    /** The terminal type defined for the EMV terminal.
     */
    var terminalType: Int = -1
        private set
    /**
     * The country code defined for the EMV terminal.
     */
    var countryCode: Int = -1
        private set
    /**
     * Informs the terminal about all functionalities supported.
     */
    var terminalCapabilities: TerminalCapabilities? = null
        private set
    /**
     * The public getters expose these backing collections as read-only types. Contents change only
     * through the private setters used by Builder.
     */
    private val _paySysParameters = mutableListOf<EmvPaySysParameters>()
    /** Gives the available payment systems (and their choosable default configuration).
     */
    val paySysParameters: Collection<EmvPaySysParameters>
        get() = _paySysParameters
    private val _limits = mutableMapOf<Currency, Limit>()
    /**
     * Gives the TRM limits on currencies.
     */
    val limits: Map<Currency, Limit>
        get() = _limits
    private val _revokedCertificates = mutableListOf<RevokedCertificate>()
    /**
     * Gives the revoked certificates of the EMV common API.
     */
    val revokedCertificates: Collection<RevokedCertificate>
        get() = _revokedCertificates

    /**
     * Gives information to know if the contactless is supported (supported payment systems and parameters).
     */
    val isClessSupported: Boolean
        get() = paySysParameters.flatMap { it.emvParameters.values.flatten() }
                .any { it is ClessParameters }

    /**
     * Without a source, terminalType and countryCode stay -1 and every collection stays empty.
     * Collections are copied entry by entry, while the elements themselves are shared.
     */
    init {
        if (other != null) {
            terminalType = other.terminalType
            countryCode = other.countryCode
            terminalCapabilities = other.terminalCapabilities
            setPaySysParameters(other.paySysParameters)
            setLimits(other.limits)
            setRevokedCertificates(other.revokedCertificates)
        }
    }

    /**
     * Set the payment systems supported by the terminal.
     *
     * @param value the list of supported payment systems.
     */
    private fun setPaySysParameters(value: Collection<EmvPaySysParameters>) {
        // Replaces the previous contents rather than appending. A second builder call discards
        // what the first one set.
        _paySysParameters.clear()
        _paySysParameters.addAll(value)
    }

    /**
     * Set the limits of the terminal for each currencies.
     *
     * @param value the limits provided by the terminal for each currency. @see [Limit]
     */
    private fun setLimits(value: Map<Currency, Limit>) {
        _limits.clear()
        _limits.putAll(value)
    }

    /**
     * Set public keys revoked by the issuers.
     *
     * @param value the list of the certificate provided by at least on issuer.
     */
    private fun setRevokedCertificates(value: Collection<RevokedCertificate>) {
        _revokedCertificates.clear()
        _revokedCertificates.addAll(value)
    }

    /**
     * Gives all AIDS described by the payment systems and supported by the terminal.
     */
    val aids: Collection<AID>
        get() = _paySysParameters.flatMap { it.aids }

    /**
     * List fields compare in order, so the same payment systems in a different order make
     * configurations unequal. Limits compare as a map, where order does not matter.
     */
    override fun equals(other: Any?): Boolean {
        when {
            other === this -> return true
            other is EmvConfiguration -> return other.terminalType == terminalType
                    && other.countryCode == countryCode
                    && other.terminalCapabilities == terminalCapabilities
                    && other._paySysParameters == _paySysParameters
                    && other._limits == _limits
                    && other._revokedCertificates == _revokedCertificates
            else -> return false
        }
    }

    override fun hashCode(): Int {
        return _hashCode
    }

    /**
     * Elements are appended in list order, which matches the order-sensitive equals. The default
     * lazy mode is synchronised, and the value is cached after the first call.
     */
    private val _hashCode by lazy {
        HashCodeUtil()
                .apply {
                    append(terminalType)
                    append(countryCode)
                    append(terminalCapabilities)
                    _paySysParameters.forEach { append(it) }
                    append(_limits)
                    _revokedCertificates.forEach { append(it) }
                }
                .hashCode
    }

    /**
     * A helper method to find in the configuration the CA key from its RID and its index.
     *
     * @return null if no key is found.
     * @see [CAPublicKey]
     * @see [EmvPaySysParameters.caPublicKeys]
     */
    fun getCaPublicKey(rid: ByteArray, index: Byte): CAPublicKey? {
        // Only the first payment system whose rid matches is searched. If it lacks the index, the
        // result is null even when a later entry with the same rid has it.
        return _paySysParameters.find { it.rid contentEquals rid }
                ?.caPublicKeys
                ?.find { it.index == index }
    }

    fun builder() = Builder(this)

    /**
     * A configuration builder
     */
    class Builder {
        private val _config: EmvConfiguration

        @JvmOverloads
        constructor(other: EmvConfiguration? = null) {
            // The builder edits a private copy of other, so the source configuration is never
            // modified.
            _config = EmvConfiguration(other)
        }


        fun setTerminalType(type: Int): Builder {
            _config.terminalType = type
            return this
        }

        fun setCountryCode(code: Int): Builder {
            _config.countryCode = code
            return this
        }

        fun setTerminalCapabilities(capabilities: TerminalCapabilities?): Builder {
            _config.terminalCapabilities = capabilities
            return this
        }

        fun setPaymentSystemParameters(params: Collection<EmvPaySysParameters>): Builder {
            _config.setPaySysParameters(params)
            return this
        }

        fun setLimits(limits: Map<Currency, Limit>): Builder {
            _config.setLimits(limits)
            return this
        }

        fun setRevokedCertificates(certificates: Collection<RevokedCertificate>): Builder {
            _config.setRevokedCertificates(certificates)
            return this
        }

        /**
         * Give the configuration which has been set with this builder.
         */
        fun build(): EmvConfiguration = EmvConfiguration(_config)
    }
}
