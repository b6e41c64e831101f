/*
 * Describes one key by name, algo and usage constants, with an optional master string and a
 * properties map.
 */
package com.alnolix.configuration.key

data class KeyInfo(
    val name: String,
    @property:KeyInfoAlgorithm.KeyInfoAlgoDef @KeyInfoAlgorithm.KeyInfoAlgoDef val algo: String,
    @property:KeyInfoUsage.KeyInfoUsageDef @KeyInfoUsage.KeyInfoUsageDef val usage: String,
    val master: String? = null,
    val properties: Map<String, String>? = null
)
