package com.alnolix.hal.api.security

import com.alnolix.hal.api.security.cipher.SymmetricKeyCipher
import com.alnolix.hal.api.security.mac.MacCalculator
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.util.concurrent.ConcurrentHashMap

/**
 * Extended security provider interface built on top of previously defined security primitives.
 * @property name provider name
 * @property algorithms set of algorithms supported by this provider
 * @property properties arbitrary properties
 */
interface SecurityProvider : KeyHandler, MacCalculator, SymmetricKeyCipher {
    val name: String
    val algorithms: Set<String>
    val properties: Map<String, String>

    /**
     * Returns true if key is present in the keystore, false otherwise
     */
    fun isKeyExists(alias: String): Boolean

    /**
     * Generates array of random bytes
     * @param size size of the array
     * @return array of random bytes
     */
    fun random(size: Int): ByteArray

    companion object {
        @JvmOverloads
        @Throws(NoSuchProviderException::class, NoSuchAlgorithmException::class)
        fun getInstance(algorithm: String? = null, providerName: String? = null):  Set<SecurityProvider> {
            // At least one argument is required; both null gives IllegalArgumentException, not
            // NoSuchAlgorithmException.
            if(algorithm == null && providerName == null) {
                throw IllegalArgumentException("Algorithm or provider name must not be null")
            }
            // A provider name takes precedence: the lookup is by exact map key, while the
            // algorithm check ignores case.
            if(providerName != null) {
                // find provider registered under such name
                val provider = _providers[providerName] ?: throw NoSuchProviderException(providerName)
                // no specific algorithm requested - return that provider
                if(algorithm == null) {
                    return setOf(provider)
                }
                // specific algorithm name - check if provider supports it
                return if(supportsAlgorithm(provider, algorithm)) setOf(provider) else throw NoSuchAlgorithmException(algorithm)
            }
            // only algorithm name was specified - return all providers supporting it
            return _providers.values
                .filter { algorithm == null || supportsAlgorithm(it, algorithm) }
                .toSet().apply { if(isEmpty()) throw NoSuchAlgorithmException(algorithm) }
        }

        /**
         * Names are unique keys; a taken name returns false and keeps the provider already
         * registered.
         */
        fun register(provider: SecurityProvider) =
            _providers.putIfAbsent(provider.name, provider) == null

        /**
         * Removes only while the name still maps to an equal provider, so a different provider
         * under that name stays.
         */
        fun remove(provider: SecurityProvider) = _providers.remove(provider.name, provider)

        /**
         * Live views of the concurrent map, not snapshots; they reflect later register and remove
         * calls.
         */
        val names: Collection<String> get() = _providers.keys
        val providers: Collection<SecurityProvider> get() = _providers.values

        /**
         * Algorithm names match ignoring case, e.g. "aes" matches "AES".
         */
        private fun supportsAlgorithm(provider: SecurityProvider, algorithm: String) =
            provider.algorithms.any { it.equals(algorithm, ignoreCase = true) }

        private val _providers = ConcurrentHashMap<String, SecurityProvider>()
    }
}
