/*
 * Turns on export encryption through a test property, creates one configuration and downloads its
 * export from the REST endpoint. The outer archive is read with no key and must start with a
 * package named from serial number and TID plus an .enc suffix. That package is then read with the
 * RSA private key from the bundled PKCS12 keystore, and it must list the three configuration
 * files.
 */
package com.alnolix.act

import com.alnolix.config.packager.ConfigFile
import com.alnolix.config.packager.ConfigReaderFactory
import com.alnolix.config.packager.encrypted.key.RsaPrivateKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.springframework.test.context.TestPropertySource
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get
import java.io.ByteArrayInputStream
import java.io.File
import java.security.KeyStore
import java.security.PrivateKey

/** With encryption on, each exported package opens only with the private key of the shipped keystore. */
@TestPropertySource(properties = ["project.export.encryption.enabled=true"])
class EncryptedExportTest : UiTestBase() {

    @Test
    fun exportedPackagesAreEncryptedWithTheKeystoresPublicKey() {
        val project = ctx.getBean(ProjectServiceImpl::class.java).createProject("p1")
        ctx.getBean(TerminalConfigService::class.java).createTerminalConfig(project, "SN1", "TID00001", null)

        val zip = mvc.perform(get("/api/configs/p1").param("serialNumbers", "SN1")).andReturn().response.contentAsByteArray

        val keyStore = KeyStore.getInstance("PKCS12").apply { load(EncryptedExportTest::class.java.getResourceAsStream("/keystore/act-export.p12"), "act-export".toCharArray()) }
        val key = RsaPrivateKey(keyStore.getKey("act-export", "act-export".toCharArray()) as PrivateKey)
        // Only the first entry of the outer archive is checked, and only the inner reader gets a
        // key.
        val entries = ConfigReaderFactory.getInstance(ByteArrayInputStream(zip), null).use { outer ->
            val pkg = outer.next() as ConfigFile
            assertEquals("SN1_TID00001.zip.enc", pkg.path)
            ConfigReaderFactory.getInstance(pkg.inStream, key).asSequence().map { (it as ConfigFile).path }.toSet()
        }
        assertEquals(setOf("terminal.json", "keys.json", "packet.json"), entries)
    }
}
