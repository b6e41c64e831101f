/*
 * Chooses a writer from the key: an RsaPublicKey gives an encrypted package and null a plain ZIP
 * one; init calls SecurityEx.registerBouncyCastle on first use.
 */
package com.alnolix.config.packager

import com.alnolix.config.packager.encrypted.EncryptedConfigWriter
import com.alnolix.config.packager.encrypted.key.Key
import com.alnolix.config.packager.encrypted.key.RsaPublicKey
import com.alnolix.config.packager.internal.util.SecurityEx
import com.alnolix.config.packager.zip.ZipConfigWriter

import java.io.OutputStream

object ConfigWriterFactory {

    init {
        SecurityEx.registerBouncyCastle()
    }

    fun getInstance(os: OutputStream, key: Key?): ConfigWriter = when (key) {
            is RsaPublicKey -> EncryptedConfigWriter(os, key)
            null -> ZipConfigWriter(os)
            else -> TODO("Not implemented")
        }
}
