/*
 * Keeps a process-wide, thread-safe registry of PIN providers keyed by name. register and remove
 * change it, and getInstance looks providers up by name, by algorithm (ignoring case), or by both.
 * A lookup that finds nothing throws instead of returning an empty set.
 */
package com.alnolix.hal.api.security.pin

import io.reactivex.Observable
import io.reactivex.Single
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.util.concurrent.ConcurrentHashMap

interface PinSecurityProvider {
    val name : String

    val algorithms : Set<String>

    val properties : Map<String, String>

    fun enterPin(config: PinEntryConfiguration): Observable<PinEntryEvent>

    fun verifyOfflinePin(data: OfflinePinVerifyData): Single<OfflinePinResult>

    fun cancelPinEntry()


    companion object {

        private val _providers: MutableMap<String, PinSecurityProvider> = ConcurrentHashMap()


        @Throws(NoSuchProviderException::class, NoSuchAlgorithmException::class)
        @JvmOverloads
        fun getInstance(algorithm: String? = null, providerName: String? = null): Set<PinSecurityProvider> {
            // At least one criterion is required, and the else branch below relies on algorithm
            // being non-null.
            if (algorithm == null && providerName == null)
                throw IllegalArgumentException("Algorithm or provider name must not be null")

            if (providerName != null) {
                val provider = _providers[providerName] ?: throw NoSuchProviderException(providerName)

                return if (algorithm == null)
                    setOf(provider)
                else if (supportsAlgorithm(provider, algorithm))
                    setOf(provider)
                else
                    throw NoSuchAlgorithmException(algorithm)

            } else {
                // Here algorithm is non-null, so a request for "aes" returns every provider
                // listing "AES".
                val compatibleProviders = _providers.values.filter { algorithm == null || supportsAlgorithm(it, algorithm) }.toSet()
                if (compatibleProviders.isEmpty()) throw NoSuchAlgorithmException(algorithm)
                return compatibleProviders
            }
        }


        fun register(provider: PinSecurityProvider): Boolean {
            // putIfAbsent returns null only when the name was free, so a duplicate name is
            // rejected and the first provider kept.
            return _providers.putIfAbsent(provider.name, provider) == null
        }


        fun remove(provider: PinSecurityProvider): Boolean {
            // Removes only if the name still maps to this provider.
            return _providers.remove(provider.name, provider)
        }


        private fun supportsAlgorithm(provider: PinSecurityProvider, algorithm: String): Boolean {
            return provider.algorithms.any { algo ->
                algo.equals(algorithm, true)
            }
        }


        // A live view of the map's values, so later register or remove calls show through.
        val providers : Collection<PinSecurityProvider>
            get() = _providers.values


        val names : Collection<String>
            get() = _providers.keys
    }
}
