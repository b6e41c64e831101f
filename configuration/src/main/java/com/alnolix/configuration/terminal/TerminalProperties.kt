package com.alnolix.configuration.terminal

/**
 *
 * List of terminal configuration properties
 *
 */

object TerminalProperties {

    /**
     * Host key table
     */
    const val HOST_KEY_TABLE = "hostKeyTable"
}
