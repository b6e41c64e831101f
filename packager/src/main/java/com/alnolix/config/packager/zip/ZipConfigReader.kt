package com.alnolix.config.packager.zip

import com.alnolix.config.packager.ConfigDirectory
import com.alnolix.config.packager.ConfigEntry
import com.alnolix.config.packager.ConfigFile
import com.alnolix.config.packager.ConfigReader
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * ZipConfigReader implements ConfigReader and is used to read Zip config package.
 *
 * @constructor Creates a new ZipConfigReader based on the given inputStream.
 * @param inStream input stream of the package to read.
 */
class ZipConfigReader(private val inStream: InputStream) : ConfigReader {
    private val zipStream = ZipInputStream(inStream)

    override fun next(): ConfigEntry? {
        // Moving to the next entry closes the current one, so a ConfigFile's stream is valid only
        // until next() is called again.
        val zipEntry = zipStream.nextEntry
        return when {
            zipEntry == null -> null
            zipEntry.isDirectory -> ConfigDirectory(zipEntry.name)
            else -> ConfigFile(zipEntry.name, zipStream)
        }
    }

    /**
     * The sequence ends at the first null, after the last entry, and can be iterated once.
     */
    override fun asSequence() = generateSequence { next() }

    override fun inputStream() = inStream

    /**
     * Closing the zip stream also closes inStream.
     */
    override fun close() {
        zipStream.close()
    }
}
