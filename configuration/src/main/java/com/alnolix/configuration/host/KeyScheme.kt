package com.alnolix.configuration.host

/**
 * Key scheme constant definitions.
 * */
object KeyScheme {
    /**
     * Static key scheme.
     * */
    const val STATIC = 0

    /**
     * Dynamic key scheme.
     * */
    const val DYNAMIC = 1
}
