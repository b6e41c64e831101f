/*
 * Pairs a TerminalConfiguration with its JSON format version, which defaults to CURRENT_VERSION,
 * currently 5; NON_VERSIONED is only an alias for version 0, and versions 1 to 4 are named steps
 * below it.
 */
package com.alnolix.config.json.model

import com.alnolix.configuration.terminal.TerminalConfiguration

data class VersionedTerminalConfiguration(
        val version: Int = Version.CURRENT_VERSION,
        val configuration: TerminalConfiguration)
{
    object Version {
        const val VERSION_0 = 0
        const val NON_VERSIONED = VERSION_0

        const val VERSION_1 = 1
        const val VERSION_2 = 2
        const val VERSION_3 = 3
        const val VERSION_4 = 4
        const val VERSION_5 = 5

        const val CURRENT_VERSION = VERSION_5
    }
}
