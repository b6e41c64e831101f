/*
 * Forwards every member to the registries reached through PinSecurityProvider and
 * SecurityProvider, offering a pin-provider and a general-provider variant of each query, lookup
 * and registration. List properties copy registry contents on each read, lookups turn any failure
 * into null, and registrations pass the registry's result straight back.
 */
package com.alnolix.hal.api.security

import com.alnolix.hal.api.security.pin.PinSecurityProvider

/**
 * @exclude Interactions with this interface are subject to changes in the API
 */
@Deprecated("Use (Pin-)SecurityProvider factory methods")
object SecurityManager {

    /**
     * toList builds a fresh list on every access, so a list already returned does not reflect
     * later registrations.
     */
    @Deprecated("Use PinSecurityProvider.names", ReplaceWith("PinSecurityProvider.names", "com.alnolix.hal.api.security.pin.PinSecurityProvider"))
    val pinSecurityProviderNames: List<String> get() = PinSecurityProvider.names.toList()

    @Deprecated("Use PinSecurityProvider.providers", ReplaceWith("PinSecurityProvider.providers", "com.alnolix.hal.api.security.pin.PinSecurityProvider"))
    val pinSecurityProviders: List<PinSecurityProvider> get() = PinSecurityProvider.providers.toList()

    /**
     * Takes the first match; any Throwable, including the one first() raises when nothing matches,
     * becomes null, so callers cannot tell a missing provider from a failing lookup.
     */
    @Deprecated("Use PinSecurityProvider.getInstance", ReplaceWith("PinSecurityProvider.getInstance(providerName = name).first()", "com.alnolix.hal.api.security.pin.PinSecurityProvider"))
    fun getPinSecurityProvider(id: String) = try {
        PinSecurityProvider.getInstance(providerName = id).first()
    } catch (t: Throwable) {
        null
    }

    @Deprecated("Use PinSecurityProvider.register", ReplaceWith("PinSecurityProvider.register(provider)", "com.alnolix.hal.api.security.pin.PinSecurityProvider"))
    fun addPinSecurityProvider(provider: PinSecurityProvider) = PinSecurityProvider.register(provider)

    @Deprecated("Use SecurityProvider.names", ReplaceWith("SecurityProvider.names", "com.alnolix.hal.api.security.SecurityProvider"))
    val securityProviderNames: List<String> get() = SecurityProvider.names.toList()

    @Deprecated("Use SecurityProvider.providers", ReplaceWith("SecurityProvider.providers", "com.alnolix.hal.api.security.SecurityProvider"))
    val securityProviders: List<SecurityProvider> get() = SecurityProvider.providers.toList()

    /**
     * Same null-on-any-failure lookup as the pin variant above.
     */
    @Deprecated("Use SecurityProvider.getInstance", ReplaceWith("SecurityProvider.getInstance(providerName = name).first()", "com.alnolix.hal.api.security.SecurityProvider"))
    fun getSecurityProvider(id: String) = try {
        SecurityProvider.getInstance(providerName = id).first()
    } catch (t: Throwable) {
        null
    }

    /**
     * Returns whatever the registry's register call returns.
     */
    @Deprecated("Use SecurityProvider.register", ReplaceWith("SecurityProvider.register(provider)", "com.alnolix.hal.api.security.SecurityProvider"))
    fun addSecurityProvider(provider: SecurityProvider) = SecurityProvider.register(provider)
}
