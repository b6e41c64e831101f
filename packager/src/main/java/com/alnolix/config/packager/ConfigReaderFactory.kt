/*
 * Opens a package by peeking at its first four bytes and handing the stream to an encrypted or ZIP
 * reader.
 */
package com.alnolix.config.packager

import com.alnolix.config.packager.encrypted.EncryptedConfigReader
import com.alnolix.config.packager.encrypted.header.EncryptedPackageHeader
import com.alnolix.config.packager.encrypted.key.Key
import com.alnolix.config.packager.internal.util.SecurityEx
import com.alnolix.config.packager.zip.ZipConfigReader

import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream

object ConfigReaderFactory {

    private const val ZIP_FILE_SIGNATURE = 0x504B0304

    init {
        SecurityEx.registerBouncyCastle()
    }

    fun getInstance(inStream: InputStream, key: Key?): ConfigReader {
        val bis = BufferedInputStream(inStream, 1024)
        val dis = DataInputStream(bis)

        // read signature from stream and push back signature
        bis.mark(4)
        // Reads the four bytes as a big-endian Int; a stream shorter than four bytes fails here
        // with EOFException.
        val header = dis.readInt()
        // Rewinding lets the chosen reader parse the signature itself; the 1024-byte buffer holds
        // the marked bytes.
        bis.reset()

        return when (header) {
            EncryptedPackageHeader.SIGNATURE -> {
                // Only encrypted packages need a key; the ZIP branch ignores it.
                if (key == null) throw IllegalArgumentException("Key must not be null for encrypted package")
                EncryptedConfigReader(bis, key)
            }
            ZIP_FILE_SIGNATURE -> ZipConfigReader(bis)
            else -> throw IOException("Unknown file format")
        }
    }
}
