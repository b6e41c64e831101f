@file:JvmName("FileEx")

package com.alnolix.util

import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * Return the hash of the given file.
 *
 * @param algorithm the algorithm to use for hashing.
 * @return the hash.
 */
@Throws(IOException::class)
fun File.hash(algorithm: String = "SHA-256"): ByteArray =
        inputStream().use { inStream ->
            val digest = MessageDigest.getInstance(algorithm)
            // Reads one byte per call until read() returns -1 at end of file.
            generateSequence { inStream.read() }
                    .takeWhile { it != -1 }
                    .forEach { digest.update(it.toByte()) }
            // The return leaves the lambda, and use still closes the stream.
            return digest.digest()
        }
