/*
 * Sink for package entries; every write returns a ConfigWriter, so calls chain.
 */
package com.alnolix.config.packager

import java.io.Closeable
import java.io.File
import java.io.InputStream

interface ConfigWriter: Closeable {
    fun write(file: File): ConfigWriter

    fun write(filename: String, inStream: InputStream): ConfigWriter

    fun write(dirName: String): ConfigWriter

    fun write(entry: ConfigEntry): ConfigWriter
}
