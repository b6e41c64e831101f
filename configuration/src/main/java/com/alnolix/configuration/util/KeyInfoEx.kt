@file:JvmName("KeyInfoEx")

package com.alnolix.configuration.util

import com.alnolix.configuration.key.KeyInfo
import com.alnolix.configuration.key.KeyInfoProperty
import com.alnolix.configuration.key.KeyInfoStatus
import com.alnolix.util.ifNull

/**
 * Add a new key with the specified value in the property collection.
 *
 * @param key name of the key
 * @param value value of the key
 * @param replace if true, replace existing key value with the new one
 * @return KeyInfo
 */
fun KeyInfo.putProperty(key: String, value: String, replace: Boolean = false): KeyInfo {
    // A write happens when replace is set or the key is absent; a null property map counts as
    // absent.
    if (replace || this.properties?.containsKey(key) != true) {
        // When the same value is already present, this instance is returned instead of a copy.
        if (this.properties?.get(key) == value) {
            return this
        }
        // KeyInfo itself is never altered; a copy with a new map is returned.
        val map = mutableMapOf<String, String>()
        this.properties?.let { map.putAll(it) }
        map[key] = value
        return this.copy(properties = map)
    }
    return this
}

/**
 * Get the property value of the specified key
 *
 * @param propName name of the key
 * @return value of the key
 */
fun KeyInfo.findProperty(propName: String): String? {
    return this.properties?.get(propName)
}

/**
 * Check if the key is ready (status == READY, or no status set)
 */
fun KeyInfo.isReady(): Boolean {
    // A missing status counts as READY; any other status value means the key is not ready.
    return findProperty(KeyInfoProperty.STATUS).ifNull(KeyInfoStatus.READY) == KeyInfoStatus.READY
}
