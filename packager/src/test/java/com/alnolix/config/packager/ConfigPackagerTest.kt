/*
 * Round-trips a small config directory through ConfigWriterFactory and ConfigReaderFactory, once
 * as a plain package and once encrypted with RSA, and checks that every entry reads back. pack
 * builds the tree in a temporary folder and writes it to a byte array. unpack reads the entries
 * into a map of path to text, with an empty string for each directory. The encrypted case reads
 * the bytes with the matching private key and expects a read with no key to fail with
 * IllegalArgumentException.
 */
package com.alnolix.config.packager

import com.alnolix.config.packager.encrypted.key.Key
import com.alnolix.config.packager.encrypted.key.RsaPrivateKey
import com.alnolix.config.packager.encrypted.key.RsaPublicKey
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.KeyPairGenerator

class ConfigPackagerTest {

    @get:Rule
    val folder = TemporaryFolder()

    private fun pack(key: Key?): ByteArray {
        val dir = folder.newFolder("config")
        dir.resolve("terminal.json").writeText("{\"version\":5}")
        dir.resolve("receipts").mkdir()
        dir.resolve("receipts/header.txt").writeText("HEADER")
        // The writer is closed before the bytes are taken, so anything it writes on close is in
        // the array.
        return ByteArrayOutputStream().also { ConfigWriterFactory.getInstance(it, key).write(dir).close() }.toByteArray()
    }

    private fun unpack(bytes: ByteArray, key: Key?): Map<String, String> =
        ConfigReaderFactory.getInstance(ByteArrayInputStream(bytes), key).use { reader ->
            reader.asSequence().associate {
                when (it) {
                    is ConfigFile -> it.path to it.inStream.readBytes().decodeToString()
                    is ConfigDirectory -> it.path to ""
                }
            }
        }

    /**
     * The folder is keyed "receipts/" with a trailing slash and empty text, so one folder and two
     * files give three entries.
     */
    private val expected = mapOf("terminal.json" to "{\"version\":5}", "receipts/" to "", "receipts/header.txt" to "HEADER")

    @Test
    fun zipPackageReadsBackEntryByEntry() {
        assertEquals(expected, unpack(pack(null), null))
    }

    @Test
    fun encryptedPackageReadsBackOnlyWithThePrivateKey() {
        // The public half is used for writing and the private half for reading.
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val bytes = pack(RsaPublicKey(pair.public))

        assertEquals(expected, unpack(bytes, RsaPrivateKey(pair.private)))
        try {
            unpack(bytes, null)
            // Reached only if unpack did not throw, which fails the test.
            throw AssertionError("an encrypted package was read without a key")
        } catch (e: IllegalArgumentException) {
            assertEquals("Key must not be null for encrypted package", e.message)
        }
    }
}
