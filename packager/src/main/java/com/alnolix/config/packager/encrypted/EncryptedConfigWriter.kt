/*
 * Writes an encrypted package: a plaintext header, then ZIP content encrypted with a fresh AES-GCM
 * key that is wrapped with the caller's RSA public key. Construction fills the header, builds the
 * cipher stream, and writes the header to the raw stream. Only then does it start a
 * ZipConfigWriter on the cipher stream. Every write delegates to that writer and returns this for
 * chaining.
 */
package com.alnolix.config.packager.encrypted

import com.alnolix.config.packager.ConfigEntry
import com.alnolix.config.packager.ConfigWriter
import com.alnolix.config.packager.encrypted.header.EncryptedPackageHeader
import com.alnolix.config.packager.encrypted.header.writer.EncryptedPackageHeaderWriter
import com.alnolix.config.packager.encrypted.key.Key
import com.alnolix.config.packager.encrypted.key.RsaPublicKey
import com.alnolix.config.packager.zip.ZipConfigWriter

import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidKeyException

import javax.crypto.Cipher
import javax.crypto.KeyGenerator

import org.bouncycastle.jcajce.io.CipherOutputStream

internal class EncryptedConfigWriter(os: OutputStream, private val key: Key): ConfigWriter {

    private val cipherStream: CipherOutputStream
    private val header: EncryptedPackageHeader
    private val writer: ZipConfigWriter

    init {
        // header must be assigned before initCipherStream runs, because that call stores the
        // wrapped key and IV into it.
        header = EncryptedPackageHeader(EncryptedPackageHeader.SIGNATURE, EncryptedPackageHeader.VERSION_1).apply {
            contentType = EncryptedPackageHeader.ContentType.ZIP
            contentEncryptionAlgorithm = EncryptedPackageHeader.ContentEncryptionAlgorithm.AES
            keyType = EncryptedPackageHeader.KeyType.RSA
        }

        cipherStream = initCipherStream(os, key)
        // The header reaches the raw stream ahead of any ciphertext, after contentKey and iv are
        // filled.
        EncryptedPackageHeaderWriter.write(os, header)
        writer = ZipConfigWriter(cipherStream)
    }

    override fun write(file: File): ConfigWriter {
        writer.write(file)
        return this
    }

    override fun write(filename: String, inStream: InputStream): ConfigWriter {
        writer.write(filename, inStream)
        return this
    }

    override fun write(dirName: String): ConfigWriter {
        writer.write(dirName)
        return this
    }

    override fun write(entry: ConfigEntry): ConfigWriter {
        writer.write(entry)
        return this
    }

    override fun close() {
        writer.close()
    }

    private fun initCipherStream(os: OutputStream, key: Key): CipherOutputStream {
        if(key !is RsaPublicKey) {
            throw InvalidKeyException("Key must be instance of ${RsaPublicKey::class}")
        }

        // A new random AES key for each writer; its encoded bytes are RSA-wrapped below.
        val aesKey = KeyGenerator.getInstance("AES").generateKey()
        val cipherRsa = Cipher.getInstance("RSA/NONE/PKCS1Padding", "BC").apply {
            init(Cipher.ENCRYPT_MODE, key.key)
        }
        // Initialised without an IV, the GCM cipher picks its own, which is copied into the header
        // so the reader can rebuild it.
        val cipher = Cipher.getInstance("AES/GCM/NoPadding", "BC").apply {
            init(Cipher.ENCRYPT_MODE, aesKey)
        }

        header.contentKey = cipherRsa.doFinal(aesKey.encoded)
        header.iv = cipher.iv

        return CipherOutputStream(os, cipher)
    }
}
