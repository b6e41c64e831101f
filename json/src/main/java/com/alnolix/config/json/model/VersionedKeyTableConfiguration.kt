/*
 * Holds a list of key table transitions with its format version, which defaults to the current
 * version 1, while the list defaults to empty.
 */
package com.alnolix.config.json.model

data class VersionedKeyTableConfiguration(
        val version: Int = Version.CURRENT_VERSION,
        val keyTables: List<KeyTableTransitionModel> = emptyList())
{
    object Version {
        const val VERSION_0 = 0
        const val NON_VERSIONED = VERSION_0

        const val VERSION_1 = 1

        const val CURRENT_VERSION = VERSION_1
    }
}
