package com.alnolix.config.json.model

import com.alnolix.emv.common.configuration.EmvConfiguration

/**
 * EMV configuration together with its version.
 *
 * @property version Version of the configuration.
 * @property configuration EMV Configuration itself.
 */
data class VersionedEmvConfiguration(
    val version: Int = Version.CURRENT_VERSION,
    val configuration: EmvConfiguration,
) {

    /**
     * A file without a "version" field is read as VERSION_0. CURRENT_VERSION must equal the end of
     * the last registered migration.
     */
    internal object Version {
        const val VERSION_0 = 0
        const val NON_VERSIONED = VERSION_0

        const val VERSION_1 = 1
        const val VERSION_2 = 2
        const val VERSION_3 = 3
        const val VERSION_4 = 4

        const val CURRENT_VERSION = VERSION_4
    }
}
