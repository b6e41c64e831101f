package com.alnolix.config.packager.internal.util

import org.bouncycastle.jce.provider.BouncyCastleProvider
import java.security.Security

internal object SecurityEx {

    /**
     * Registers the full BouncyCastle provider under its name "BC", replacing the stripped one that Android ships
     */
    fun registerBouncyCastle() {
        if (SystemEx.isAndroid()) Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME)
        // Adds the provider only when none is registered under that name, so repeated calls leave
        // a single BC entry.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) Security.addProvider(BouncyCastleProvider())
    }
}
