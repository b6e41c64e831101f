/*
 * Drives the configs REST endpoints through MockMvc inside the Spring context that UiTestBase
 * starts, and checks both the JSON answers and the files left in the workspace. Each test first
 * makes the project directory p1 on disk. It then posts a semicolon-separated CSV to create one
 * terminal configuration per row. After that it reads terminal.json back, deletes by serial
 * numbers, exports a zip, or checks the error answers. The create helper builds the POST, and
 * saved reads a configuration back through TerminalConfigurationSerializer.
 */
package com.alnolix.act

import com.alnolix.config.json.serializer.TerminalConfigurationSerializer
import com.alnolix.config.packager.ConfigFile
import com.alnolix.config.packager.ConfigReaderFactory
import com.alnolix.configuration.merchant.MerchantConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.springframework.http.MediaType
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post
import org.springframework.test.web.servlet.result.MockMvcResultMatchers.content
import org.springframework.test.web.servlet.result.MockMvcResultMatchers.status
import java.io.ByteArrayInputStream
import java.io.File

/** The REST API as another program calls it. */
class RestApiTest : UiTestBase() {

    /**
     * The header row is followed by two rows. SN2 leaves MID empty, so the first test can show
     * that the template's merchant survives for that row.
     */
    private val csv = "SN;TID;MID\nSN1;TID00001;MID1\nSN2;TID00002;\n"

    /**
     * Sends body as text/plain with the template name as a request parameter. It returns the
     * ResultActions so callers can chain further expectations.
     */
    private fun create(project: String, body: String = csv, template: String = "") =
        mvc.perform(post("/api/configs/$project").param("template", template)
            .accept(MediaType.APPLICATION_JSON).contentType(MediaType.TEXT_PLAIN).content(body))

    /**
     * Reads p1/<name>/terminal.json, so it only serves the p1 project. The stream is closed by use
     * before the configuration is returned.
     */
    private fun saved(name: String) =
        File(workspace, "p1/$name/terminal.json").inputStream().use { TerminalConfigurationSerializer.deserialize(it).configuration }

    @Test
    fun postCreatesOneConfigurationPerRowFromTheTemplate() {
        // Builds the template shop from a configuration in project p0 whose single merchant has
        // MID0. The changed configuration is saved before createTemplate is called on it.
        val projects = ctx.getBean(ProjectServiceImpl::class.java)
        val configs = ctx.getBean(TerminalConfigService::class.java)
        val source = configs.createTerminalConfig(projects.createProject("p0"), "SRC", "TID00000", null)
        source.terminalConfiguration = source.terminalConfiguration.builder()
            .setMerchants(listOf(MerchantConfiguration.Builder().setMid("MID0").build())).build()
        source.saveTerminalConfiguration()
        configs.createTemplate("shop", source)
        // p1 exists only as a directory, with no createProject call. The last test shows that a
        // project with no directory, such as nope, answers 404.
        File(workspace, "p1").mkdirs()

        // The true flag makes the comparison strict, so any extra field in the answer fails the
        // test.
        create("p1", template = "shop").andExpect(status().isOk).andExpect(content().json(
            """{"projectName":"p1","hasErrors":false,"configs":[{"name":"SN1","success":true},{"name":"SN2","success":true}]}""", true))

        // SN1 keeps the TID and MID from its row. SN2's empty MID leaves the template's MID0
        // merchant in place.
        assertEquals("TID00001", saved("SN1").tid)
        assertEquals("MID1", saved("SN1").merchants.single().mid)
        assertEquals("MID0", saved("SN2").merchants.single().mid)
    }

    @Test
    fun deleteRemovesTheConfigurations() {
        File(workspace, "p1").mkdirs()
        // Adds a third row, so the delete below can remove two of three and leave SN2.
        create("p1", csv + "SN3;TID00003;\n")

        // serialNumbers is a single parameter listing the numbers separated by semicolons.
        mvc.perform(delete("/api/configs/p1").param("serialNumbers", "SN1;SN3")).andExpect(status().isOk)

        assertFalse(File(workspace, "p1/SN1").exists() || File(workspace, "p1/SN3").exists())
        assertTrue(File(workspace, "p1/SN2").isDirectory)
    }

    @Test
    fun getAnswersAZipOfOnePackagePerSerialNumber() {
        File(workspace, "p1").mkdirs()
        create("p1")
        // Records the temp entries named act-export-directory* before the export. Comparing
        // afterwards catches any the export leaves behind; list answers null if tmpdir is not a
        // directory, hence the !!.
        val tmp = File(System.getProperty("java.io.tmpdir"))
        fun exportTemps() = tmp.list { _, name -> name.startsWith("act-export-directory") }!!.toSet()
        val temps = exportTemps()

        val zip = mvc.perform(get("/api/configs/p1").param("serialNumbers", "SN1;SN2"))
            .andExpect(status().isOk).andExpect(content().contentType("application/zip")).andReturn().response.contentAsByteArray
        assertEquals("the export leaves no temp files", temps, exportTemps())

        // Opens the answer as a package, then opens each entry's stream as a package of its own
        // and counts its entries. The result maps each entry path to that count.
        val packages = ConfigReaderFactory.getInstance(ByteArrayInputStream(zip), null).use { reader ->
            reader.asSequence().map { (it as ConfigFile).path to ConfigReaderFactory.getInstance(it.inStream, null).asSequence().count() }.toMap()
        }
        // There is one inner package per serial number, named serial_tid.zip, and each holds three
        // entries.
        assertEquals(mapOf("SN1_TID00001.zip" to 3, "SN2_TID00002.zip" to 3), packages)
    }

    @Test
    fun existingRowsAndUnknownProjectsAreAnsweredWithTheirErrors() {
        File(workspace, "p1").mkdirs()
        // Creates SN1 first, so the default CSV posted next hits an existing row.
        create("p1", "SN;TID;MID\nSN1;TID00001;\n")

        // A per-row failure still answers 200. SN1 fails with "Already exist", SN2 is created, and
        // hasErrors turns true.
        create("p1").andExpect(status().isOk).andExpect(content().json(
            """{"projectName":"p1","hasErrors":true,"configs":[{"name":"SN1","success":false,"error":"Already exist"},{"name":"SN2","success":true}]}""", true))
        // A serial number with a path part is answered "Failed to create". This check is not
        // strict, so fields like projectName may also appear.
        create("p1", "SN;TID;MID\n../SN9;TID00009;\n").andExpect(content().json(
            """{"hasErrors":true,"configs":[{"name":"../SN9","success":false,"error":"Failed to create"}]}"""))

        // An unknown project answers 404 for POST, DELETE and GET alike.
        create("nope").andExpect(status().isNotFound)
        mvc.perform(delete("/api/configs/nope").param("serialNumbers", "SN1")).andExpect(status().isNotFound)
        mvc.perform(get("/api/configs/nope").param("serialNumbers", "SN1")).andExpect(status().isNotFound)
    }
}
