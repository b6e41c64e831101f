package com.alnolix.config.json.adapters.emv

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.config.json.type.TYPE_LIMITS_MAP
import com.alnolix.emv.common.RevokedCertificate
import com.alnolix.emv.common.TerminalCapabilities
import com.alnolix.emv.common.configuration.EmvConfiguration
import com.alnolix.emv.common.configuration.EmvPaySysParameters
import java.lang.reflect.Type

/**
 * Adapter used to serialize/deserialize [EmvConfiguration] objects from/to JSON.
 *
 * ### JSON representation
 *
 * ```lang-json
 * {
 *   "terminalType": 34,
 *   "countryCode": 250,
 *   "terminalCapabilities": {…},
 *   "revokedCerts": [{…}],
 *   "limits": {
 *     "AMEX": {…},
 *     "VISA": {…},
 *     …
 *   },
 *   "paySysParameters": [{…}]
 * }
 * ```
 *
 * `terminalType` is the EMV terminal type. \
 * `countryCode` is an ISO3166 numeric country code. \
 * `terminalCapabilities` defines physical and software capabilities of a specific terminal implementation. The
 * physical capabilities are static for a given terminal model whereas the software capabilities may vary to conform to
 * a particular market demand. \
 * `revokedCerts` is a list of revoked CA public keys. \
 * `limits` defines the EMV and EMV contactless reader limits for each EMV payment system.
 * See [EmvConfiguration.getLimits] for more info. \
 * `paySysParameters` is a list of terminal parameters specific to a given EMV payment system.
 * See [EmvPaySysParameters] for more details.
 *
 * @see EmvConfiguration
 */
object EmvConfigurationAdapter : JsonAdapter<EmvConfiguration> {
    private const val FIELD_TERMINAL_TYPE = "terminalType"
    private const val FIELD_COUNTRY_CODE = "countryCode"
    private const val FIELD_TERMINAL_CAPABILITIES = "terminalCapabilities"
    private const val FIELD_REVOKED_CERTIFICATES = "revokedCerts"
    private const val FIELD_LIMITS = "limits"
    private const val FIELD_PAYMENT_SYSTEMS_PARAMETERS = "paySysParameters"

    /**
     * The element type is kept in a TypeToken so the context reads each entry with its own
     * adapter; a raw List would yield untyped maps.
     */
    private val TYPE_REVOKED_CERTIFICATES_LIST = object : TypeToken<List<RevokedCertificate?>?>() {}.type
    private val TYPE_EMV_PAY_SYS_PARAMETERS_LIST = object : TypeToken<List<EmvPaySysParameters?>?>() {}.type

    /** @see JsonAdapter.serialize */
    override fun serialize(src: EmvConfiguration?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? {
        return src?.let { configuration ->
            JsonObject().apply {
                addProperty(FIELD_TERMINAL_TYPE, configuration.terminalType)
                addProperty(FIELD_COUNTRY_CODE, configuration.countryCode)
                add(FIELD_TERMINAL_CAPABILITIES, context.serialize(configuration.terminalCapabilities))
                // Empty collections are left out. On read, missing revokedCerts and
                // paySysParameters keep the builder's defaults, while missing limits become an
                // empty map.
                if (!configuration.revokedCertificates.isEmpty()) {
                    add(FIELD_REVOKED_CERTIFICATES, context.serialize(configuration.revokedCertificates))
                }
                if (!configuration.limits.isEmpty()) {
                    add(FIELD_LIMITS, context.serialize(configuration.limits))
                }
                if (!configuration.paySysParameters.isEmpty()) {
                    add(FIELD_PAYMENT_SYSTEMS_PARAMETERS, context.serialize(configuration.paySysParameters))
                }
            }
        }
    }

    /** @see JsonAdapter.deserialize */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): EmvConfiguration? {
        return (json as? JsonObject)?.let {
            EmvConfiguration.Builder().apply {
                // terminalType and countryCode are mandatory; a missing key throws
                // NullPointerException from asInt.
                setTerminalType(it[FIELD_TERMINAL_TYPE].asInt)
                setCountryCode(it[FIELD_COUNTRY_CODE].asInt)
                // A missing terminalCapabilities keeps the builder's default.
                context.deserialize<TerminalCapabilities?>(it[FIELD_TERMINAL_CAPABILITIES], TerminalCapabilities::class.java)?.let { setTerminalCapabilities(it) }
                // filterNotNull drops null entries, so [null, {…}] yields one certificate.
                context.deserialize<List<RevokedCertificate?>>(it[FIELD_REVOKED_CERTIFICATES], TYPE_REVOKED_CERTIFICATES_LIST)?.let { setRevokedCertificates(it.filterNotNull()) }
                // Unlike the lists, limits is always set, to an empty map when the key is absent.
                setLimits(context.deserialize(it[FIELD_LIMITS], TYPE_LIMITS_MAP) ?: emptyMap())
                context.deserialize<List<EmvPaySysParameters?>?>(it[FIELD_PAYMENT_SYSTEMS_PARAMETERS], TYPE_EMV_PAY_SYS_PARAMETERS_LIST)?.let { setPaymentSystemParameters(it.filterNotNull()) }
            }.build()
        }
    }

}
