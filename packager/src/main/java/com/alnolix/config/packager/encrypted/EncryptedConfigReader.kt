/*
 * Reads an encrypted package, which is a plaintext header followed by AES-GCM ciphertext of a ZIP,
 * with the AES key RSA-wrapped inside the header. The constructor parses the header from the raw
 * stream, unwraps the content key with the caller's RSA private key, and wraps the remaining bytes
 * in a CipherInputStream that feeds a ZipConfigReader. next and asSequence delegate to that inner
 * reader, and inputStream exposes the decrypted bytes directly.
 */
package com.alnolix.config.packager.encrypted

import com.alnolix.config.packager.ConfigReader
import com.alnolix.config.packager.encrypted.header.EncryptedPackageHeader
import com.alnolix.config.packager.encrypted.header.reader.EncryptedPackageHeaderReader
import com.alnolix.config.packager.encrypted.key.Key
import com.alnolix.config.packager.encrypted.key.RsaPrivateKey
import com.alnolix.config.packager.zip.ZipConfigReader

import java.io.InputStream
import java.security.InvalidKeyException

import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal class EncryptedConfigReader(inStream: InputStream, private val key: Key): ConfigReader {

    private val header: EncryptedPackageHeader
    private val cipherStream: CipherInputStream
    private val reader: ConfigReader

    init {
        header = EncryptedPackageHeaderReader.read(inStream)

        // Only the RSA key type is accepted; any other header key type aborts construction with
        // SecurityException.
        reader = when (header.keyType) {
            EncryptedPackageHeader.KeyType.RSA -> {
                cipherStream = initCipherStream(inStream, header, key)
                ZipConfigReader(cipherStream)
            }
            else -> throw SecurityException("Key type not supported. Key type: ${header.keyType}")
        }
    }

    override fun next() = reader.next()

    override fun asSequence() = reader.asSequence()

    override fun inputStream(): InputStream = cipherStream

    override fun close() {
        reader.close()
        cipherStream.close()
    }

    private fun initCipherStream(inStream: InputStream, header: EncryptedPackageHeader, key: Key): CipherInputStream {
        // Any other Key subtype fails here before a cipher is set up.
        if(key !is RsaPrivateKey) {
            throw InvalidKeyException("Key must be instance of ${RsaPrivateKey::class}")
        }

        val cipherRsa = Cipher.getInstance("RSA/NONE/PKCS1Padding", "BC").apply {
            init(Cipher.DECRYPT_MODE, key.key)
        }

        // Unwraps the AES key from the header; its byte length sets the AES key size.
        val aesBytes = cipherRsa.doFinal(header.contentKey)
        val ivSpec = IvParameterSpec(header.iv)
        val aesKey = SecretKeySpec(aesBytes, 0, aesBytes.size, "AES")

        val cipher = Cipher.getInstance("AES/GCM/NoPadding", "BC").apply {
            init(Cipher.DECRYPT_MODE, aesKey, ivSpec)
        }

        // Decryption starts wherever header parsing stopped on inStream.
        return CipherInputStream(inStream, cipher)
    }
}
