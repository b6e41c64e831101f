package com.alnolix.config.packager

import java.io.Closeable
import java.io.InputStream

/**
 * Instances come from ConfigReaderFactory, which picks a plain ZIP or encrypted reader by
 * signature.
 */
interface ConfigReader: Closeable {

    /**
     * Reads next [ConfigEntry]. When package entries are over returns null.
     */
    operator fun next(): ConfigEntry?

    /**
     * Returns a sequence of [ConfigEntry]; an alternative to calling [next] repeatedly.
     */
    fun asSequence(): Sequence<ConfigEntry>

    /**
     * May be used for direct access on raw bytes from the package.
     */
    fun inputStream(): InputStream
}
