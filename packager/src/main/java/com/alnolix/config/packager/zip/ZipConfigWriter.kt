/*
 * Writes config packages as zip archives: files, directory trees, names and ConfigEntry objects
 * each become entries on one ZipOutputStream, and every write returns the writer so calls can be
 * chained. A directory File is flattened into entries named relative to that directory, while a
 * single File is stored under its bare name. Entries appear in call order, and close must be
 * called to finish the archive.
 */
package com.alnolix.config.packager.zip

import com.alnolix.config.packager.ConfigDirectory
import com.alnolix.config.packager.ConfigEntry
import com.alnolix.config.packager.ConfigFile
import com.alnolix.config.packager.ConfigWriter
import com.alnolix.config.packager.internal.util.putDirectory
import com.alnolix.config.packager.internal.util.putFile
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipOutputStream

/**
 * ZipConfigWriter implements ConfigWriter and is used to write in a Zip config package.
 *
 * @constructor Creates a new ZipConfigWriter based on a given output stream.
 * @param os stream where to write the package.
 */
class ZipConfigWriter(os: OutputStream): ConfigWriter {

    private val zipStream = ZipOutputStream(os)

    override fun write(file: File): ConfigWriter {
        if (file.isDirectory) {
            // walkTopDown yields the root first, which is skipped, and visits each parent before
            // its children, so directory entries come before their contents.
            file.walkTopDown().forEach { f ->
                if (f == file) return@forEach
                // For root /cfg and file /cfg/net/a.json this gives "net/a.json"; the root's own
                // name is left out.
                val targetFilename = f.toRelativeString(file)
                if (f.isDirectory) write(targetFilename)
                else write(targetFilename, FileInputStream(f))
            }
        } else {
            // A plain file goes to the archive root under its name alone, so /cfg/a.json becomes
            // "a.json".
            write(file.name, FileInputStream(file))
        }
        return this
    }

    override fun write(filename: String, inStream: InputStream): ConfigWriter {
        zipStream.putFile(filename, inStream)
        return this
    }

    override fun write(dirName: String): ConfigWriter {
        zipStream.putDirectory(dirName)
        return this
    }

    override fun write(entry: ConfigEntry): ConfigWriter {
        if (entry is ConfigDirectory) {
            zipStream.putDirectory(entry.path)
        } else if (entry is ConfigFile) {
            zipStream.putFile(entry.path, entry.inStream)
        }
        return this
    }

    /**
     * Closing finishes the archive by writing its central directory, and also closes the given
     * output stream.
     */
    override fun close() {
        zipStream.close()
    }
}
