package com.alnolix.hal.api.security.dukpt

import com.alnolix.hal.api.security.Key
import com.alnolix.hal.api.security.SecurityProvider

/**
 * Adds explicit KSN loading per key on top of the base SecurityProvider.
 */
@Suppress("UndocumentedPublicFunction")
interface DukptSecurityProvider : SecurityProvider {

    /**
     * Explicitly load DUKPT's Key Serial Number for a given key.
     * @param key the key for which the KSN is loaded.
     * @param ksn Key Serial Number which you want to load.
     */
    fun loadKsn(key: Key, ksn: ByteArray)
}
