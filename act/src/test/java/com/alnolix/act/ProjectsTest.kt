/*
 * Drives the projects page and one project's configuration list through Karibu's in-memory Vaadin
 * UI, and checks each action against the workspace and templates folders on disk. Projects are
 * workspace folders, so tests create one with mkdirs and call reload before navigating.
 * Configurations are added through the plus-button dialog and read back from their terminal.json.
 * Lookups depend on dialog captions, button icons and field order, such as the name field coming
 * before the TID field.
 */
package com.alnolix.act

import com.alnolix.act.ui.fields.FileUpload
import com.alnolix.act.ui.terminalconfig.TerminalConfigExportDialog
import com.alnolix.act.ui.terminalconfig.TerminalConfigView
import com.alnolix.config.json.serializer.TerminalConfigurationSerializer
import com.alnolix.config.packager.ConfigFile
import com.alnolix.config.packager.ConfigReaderFactory
import com.alnolix.configuration.merchant.MerchantConfiguration
import com.github.mvysny.kaributesting.v10.*
import com.vaadin.flow.component.Component
import com.vaadin.flow.component.ComponentUtil
import com.vaadin.flow.component.UI
import com.vaadin.flow.component.button.Button
import com.vaadin.flow.component.combobox.ComboBox
import com.vaadin.flow.component.contextmenu.ContextMenu
import com.vaadin.flow.component.grid.Grid
import com.vaadin.flow.component.html.Anchor
import com.vaadin.flow.component.html.Div
import com.vaadin.flow.component.html.Label
import com.vaadin.flow.component.icon.Icon
import com.vaadin.flow.component.icon.VaadinIcon
import com.vaadin.flow.component.tabs.Tab
import com.vaadin.flow.component.textfield.TextField
import com.vaadin.flow.component.upload.SucceededEvent
import com.vaadin.flow.data.renderer.ComponentRenderer
import com.vaadin.flow.dom.DomEvent
import com.vaadin.flow.router.Location
import com.vaadin.flow.server.StreamResource
import com.vaadin.flow.server.VaadinSession
import elemental.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URI

/** Runs the jobs of the projects page and of a project's configuration list as a user does. */
class ProjectsTest : UiTestBase() {

    @Suppress("UNCHECKED_CAST")
    private val grid get() = _get<Grid<*>>() as Grid<TerminalConfig>

    private fun open(project: String) {
        File(workspace, project).mkdirs()
        reload()
        UI.getCurrent().navigate("projects/$project")
    }

    private fun addConfig(name: String, tid: String, template: String? = null) {
        iconButton(VaadinIcon.PLUS)._click()
        // The first text field is the name and the second the TID; any further text fields are
        // ignored.
        val (nameField, tidField) = _find<TextField>()
        nameField._value = name
        tidField._value = tid
        template?.let { _get<ComboBox<String>>()._value = it }
        _get<Button> { caption = "OK" }._click()
    }

    /** a configuration SN001 in the opened project p1, holding a merchant with the [mid] */
    private fun configWithMerchant(mid: String): TerminalConfig {
        open("p1")
        addConfig("SN001", "TID00001")
        val config = grid._get(0)
        // Sets the merchants directly on the configuration and saves it, without going through the
        // UI.
        config.terminalConfiguration = config.terminalConfiguration.builder().setMerchants(listOf(MerchantConfiguration.Builder().setMid(mid).build())).build()
        config.saveTerminalConfiguration()
        return config
    }

    private fun savedTerminal(project: String, name: String) =
        File(workspace, "$project/$name/terminal.json").inputStream().use { TerminalConfigurationSerializer.deserialize(it).configuration }

    @Test
    fun projectsAreListedCreatedAndDeleted() {
        File(workspace, "alpha").mkdirs()
        reload()
        UI.getCurrent().navigate("projects")
        _get<Label> { text = "alpha" }

        iconButton(VaadinIcon.FOLDER_ADD)._click()
        _get<TextField> { caption = "Project Name" }._value = "beta"
        _get<Button> { caption = "OK" }._click()
        assertTrue(File(workspace, "beta").isDirectory)
        _get<Label> { text = "beta" }

        val tab = _find<Tab>().single { it.element.textRecursively2 == "alpha" }
        // Fires the before-open DOM event on the alpha tab to open its context menu, then clicks
        // the menu's Delete item.
        tab.element._fireDomEvent(DomEvent(tab.element, "vaadin-context-menu-before-open", Json.createObject()))
        _get<ContextMenu>().items.single { it.element.textRecursively2 == "Delete" }._click()
        _get<Button> { caption = "OK" }._click()
        assertFalse(File(workspace, "alpha").exists())
        _expectNone<Label> { text = "alpha" }
    }

    @Test
    fun configurationIsAddedOpenedRenamedAndDeleted() {
        open("p1")
        addConfig("SN001", "TID00001")
        assertEquals("TID00001", savedTerminal("p1", "SN001").tid)
        // Adding a configuration writes keys.json and packet.json as well as terminal.json.
        assertTrue(File(workspace, "p1/SN001/keys.json").isFile && File(workspace, "p1/SN001/packet.json").isFile)
        // Column 1 shows the TID.
        assertEquals("TID00001", grid._getFormattedRow(0)[1])

        // Column 0 renders an Anchor; its href is split into path and query parameters and opened
        // the way a click would.
        val link = (grid.columns[0].renderer as ComponentRenderer<Component, TerminalConfig>).createComponent(grid._get(0)) as Anchor
        val location = Location(link.href)
        UI.getCurrent().navigate(location.path, location.queryParameters)
        _get<TerminalConfigView>()

        open("p1")
        grid.select(grid._get(0))
        iconButton(VaadinIcon.EDIT)._click()
        _find<TextField>()[0]._value = "SN002"
        _get<Button> { caption = "OK" }._click()
        // Renaming moves the folder; the old folder is gone and the TID is kept.
        assertFalse(File(workspace, "p1/SN001").exists())
        assertEquals("TID00001", savedTerminal("p1", "SN002").tid)

        grid.select(grid._get(0))
        iconButton(VaadinIcon.TRASH)._click()
        _get<Button> { caption = "OK" }._click()
        assertFalse(File(workspace, "p1/SN002").exists())
        grid.expectRows(0)
    }

    @Test
    fun templateCarriesItsContentIntoANewConfiguration() {
        val config = configWithMerchant("MID1")

        grid.select(config)
        iconButton(VaadinIcon.COPY)._click()
        _get<TextField> { caption = "Name" }._value = "shop"
        _get<Button> { caption = "OK" }._click()
        // COPY saves the selected configuration as a template folder named shop under the
        // templates folder.
        assertTrue(File(templates, "shop/terminal.json").isFile)

        addConfig("SN002", "TID00002", "shop")
        val made = savedTerminal("p1", "SN002")
        assertEquals("TID00002", made.tid)
        // The TID comes from the dialog, while the merchant comes from the template.
        assertEquals("MID1", made.merchants.single().mid)
    }

    @Test
    fun bulkUploadCreatesOneConfigurationPerRowAndListsTheFailures() {
        val config = configWithMerchant("MID0")
        ctx.getBean(TerminalConfigService::class.java).createTemplate("shop", config)

        iconButton(VaadinIcon.FILE_ADD)._click()
        val upload = _get<FileUpload>()
        // A header line and three rows. SN002 replaces the template's MID with MID2, SN003 has an
        // empty MID and keeps MID0, and SN001 already exists, so it is refused and keeps TID00001.
        val csv = "SN;TID;MID\nSN002;TID00002;MID2\nSN003;TID00003;\nSN001;TID00009;\n".toByteArray()
        upload.receiver.receiveUpload("tasks.csv", "text/csv").use { it.write(csv) }
        // The event's length must match the bytes written to the receiver.
        ComponentUtil.fireEvent(upload, SucceededEvent(upload, "tasks.csv", "text/csv", csv.size.toLong()))
        _get<ComboBox<String>>()._value = "shop"
        _get<Button> { caption = "OK" }._click()

        assertEquals("MID2", savedTerminal("p1", "SN002").merchants.single().mid)
        assertEquals("TID00003", savedTerminal("p1", "SN003").tid)
        assertEquals("MID0", savedTerminal("p1", "SN003").merchants.single().mid)
        assertEquals("TID00001", savedTerminal("p1", "SN001").tid)
        // A refused row is listed with its serial number and error text, while the other rows are
        // still created.
        _get<Label> { text = "SN001 Error: Already exist" }
        grid.expectRows(3)
    }

    @Test
    fun exportDownloadsOnePackagePerSerialNumber() {
        open("p1")
        addConfig("SN001", "TID00001")
        grid.select(grid._get(0))
        iconButton(VaadinIcon.DOWNLOAD)._click()

        val dialog = _get<TerminalConfigExportDialog>()
        val configGrid = dialog._get<Grid<*>>() as Grid<TerminalConfig>
        configGrid.select(configGrid._get(0))
        // The first header cell of the second grid holds a serial-number field. Its suffix button
        // adds T-42, so the export holds one package for SN001 and one for T-42, both with
        // TID00001.
        val serialNumber = dialog._find<Grid<*>>()[1].headerRows[0].cells[0].component as TextField
        serialNumber._value = "T-42"
        (serialNumber.suffixComponent as Button)._click()
        _get<Button> { caption = "Export" }._click()

        val href = _find<Anchor>().single { it.href.contains("p1.zip") }.href
        // Resolves the download link's href to the StreamResource registered in the session, then
        // writes its content into memory.
        val resource = VaadinSession.getCurrent().resourceRegistry.getResource(URI(href)).get() as StreamResource
        val zip = ByteArrayOutputStream().also { resource.writer.accept(it, VaadinSession.getCurrent()) }.toByteArray()
        val packages = ConfigReaderFactory.getInstance(ByteArrayInputStream(zip), null).use { reader ->
            reader.asSequence().map { (it as ConfigFile).path to ConfigReaderFactory.getInstance(it.inStream, null).asSequence().map { e -> e.toString().substringAfter("path=").substringBefore(",") }.toSet() }.toMap()
        }
        val files = setOf("terminal.json", "keys.json", "packet.json")
        assertEquals(mapOf("SN001_TID00001.zip" to files, "T-42_TID00001.zip" to files), packages)
    }

    @Test
    fun wrongInputIsRefusedWithItsMessage() {
        open("p1")
        iconButton(VaadinIcon.FOLDER_ADD)._click()
        val name = _get<TextField> { caption = "Project Name" }
        _get<Button> { caption = "OK" }._click()
        // An empty name is refused before any folder is created.
        assertEquals("Project Name cannot be empty", name.errorMessage)
        name._value = "p1"
        _get<Button> { caption = "OK" }._click()
        assertEquals("Project already exists", name.errorMessage)
        _get<Button> { caption = "Cancel" }._click()

        addConfig("SN001", "TID00001")
        addConfig("SN001", "TID00002")
        // The duplicate-name error appears on the first text field, the name.
        assertEquals("Configuration with Configuration Name 'SN001' already exist", _find<TextField>()[0].errorMessage)
        _get<Button> { caption = "Cancel" }._click()

        // With nothing selected, DOWNLOAD shows a hint rather than the export dialog.
        grid.deselectAll()
        iconButton(VaadinIcon.DOWNLOAD)._click()
        _get<Div> { text = "Select the configurations to export." }
    }
}
