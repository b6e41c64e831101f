/*
 * Drives the configuration editor with the Karibu server-side testing API. Before each test it
 * creates project p1 with terminal config c1 and opens it through the router. Each test clicks
 * through a tab and its dialogs, then deserializes the JSON files written under p1/c1 to check
 * what was stored. Private helpers find components by caption or by the label of a dialog's form
 * item. Each grid's add, edit and remove buttons come from its GridActions bar.
 */
package com.alnolix.act

import com.alnolix.act.ui.common.*
import com.alnolix.act.ui.fields.*
import com.alnolix.act.ui.hosts.*
import com.alnolix.act.ui.keys.*
import com.alnolix.act.ui.operations.*
import com.alnolix.act.ui.packet.*
import com.alnolix.act.ui.properties.*
import com.alnolix.config.json.serializer.*
import com.alnolix.configuration.card.EntryMode
import com.alnolix.configuration.host.*
import com.alnolix.configuration.host.packet.*
import com.alnolix.configuration.operation.*
import com.github.mvysny.kaributesting.v10.*
import com.vaadin.flow.component.*
import com.vaadin.flow.component.button.Button
import com.vaadin.flow.component.checkbox.Checkbox
import com.vaadin.flow.component.combobox.ComboBox
import com.vaadin.flow.component.formlayout.FormLayout
import com.vaadin.flow.component.grid.Grid
import com.vaadin.flow.component.html.Label
import com.vaadin.flow.component.select.Select
import com.vaadin.flow.component.tabs.*
import com.vaadin.flow.component.textfield.*
import com.vaadin.flow.component.upload.SucceededEvent
import com.vaadin.flow.router.QueryParameters
import org.claspina.confirmdialog.ConfirmDialog
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.vaadin.gatanaso.MultiselectComboBox
import java.io.File
import java.util.Currency

/** Edits an opened configuration through its tabs and reads back what each edit saved. */
class ConfigTabsTest : UiTestBase() {

    /**
     * The files are read afresh on each call, so every assertion sees what the last save wrote to
     * disk rather than the state of the UI.
     */
    private val dir get() = File(workspace, "p1/c1")
    /**
     * terminal.json holds the terminal fields, hosts, operations and properties; keys.json holds
     * the key tables; packet.json holds the packet configuration.
     */
    private fun terminal() = File(dir, "terminal.json").inputStream().use { TerminalConfigurationSerializer.deserialize(it).configuration }
    private fun keyTables() = File(dir, "keys.json").inputStream().use { KeyTableConfigurationSerializer.deserialize(it).keyTables }
    private fun packets() = File(dir, "packet.json").inputStream().use { PacketConfigurationSerializer.deserialize(it).configuration.packets }

    @Before
    fun openConfiguration() {
        // The project and config are made through the services, not the UI, and the navigation
        // with id=c1 opens that config in the editor.
        val project = ctx.getBean(ProjectService::class.java).createProject("p1")
        ctx.getBean(TerminalConfigService::class.java).createTerminalConfig(project, "c1", "12345678", null)
        UI.getCurrent().navigate("projects/p1", QueryParameters.simple(mapOf("id" to "c1")))
    }

    /**
     * Sets the tab as the selected one of its parent Tabs, which is how a user's tab switch
     * arrives on the server.
     */
    private fun tab(name: String) = _get<Tab> { text = name }.let { (it.parent.get() as Tabs).selectedTab = it }
    private fun button(caption: String) = _get<Button> { this.caption = caption }._click()
    /**
     * The index picks among several GridActions bars in one view, as on the Keys tab, where 0 is
     * the key tables' bar and 1 the keys' bar.
     */
    private inline fun <reified V : Component> actions(index: Int = 0) = _get<V>()._find<GridActions>()[index]
    /**
     * Removing needs a selected row and then the confirmation dialog's OK, because the delete
     * action runs only on OK.
     */
    private inline fun <reified V : Component> remove(index: Int = 0) {
        actions<V>(index).removeBtn._click()
        _get<ConfirmDialog>()._get<Button> { caption = "OK" }._click()
    }

    /** the field of the dialog's form item with the label */
    @Suppress("UNCHECKED_CAST")
    private fun <T> FormDialog.item(label: String) = _find<FormLayout.FormItem>()
        .first { item -> item.children.anyMatch { it is Label && it.text == label } }
        .children.filter { it !is Label }.findFirst().get() as T

    /**
     * Opens the parameters form for editing, then changes the select as a user pick would, firing
     * its value change.
     */
    private fun setDialect(dialect: String) {
        button("Edit")
        _get<DialectSelect>()._value = dialect
    }

    @Test
    fun parametersSaveTheTerminalFieldsAndEachDialectWithItsRevision() {
        setDialect("WAY4")
        assertEquals("1.23", _get<Way4RevisionSelect>().value) // an unspecified revision shows the dialect's default
        _get<Way4BatchTypeSelect>()._value = Way4BatchTypeSelect.ITEM_OFFLINE
        _get<BooleanField>()._value = true
        _get<TextField> { caption = "Tid" }._value = "87654321"
        _get<TextField> { caption = "BatchesToKeep" }._value = "5"
        _get<TimeoutField>()._value = "30000"
        _get<MultiselectComboBox<Currency>>()._value = setOf(Currency.getInstance("EUR"))
        button("Save")
        with(terminal()) {
            // The timeout reads back as 30000 ms, and the one-currency set reads back as a
            // one-item list.
            assertEquals(listOf("87654321", 5, 30000L, listOf(Currency.getInstance("EUR"))),
                listOf(tid, batchOptions.batchesToKeep, cardOptions.cardWaitTimeout.milliseconds, currencies))
            // The saved WAY4 revision is the pair 1.23 / 0.93, ITEM_OFFLINE is stored as the
            // property way4BatchType "701", and the ticked BooleanField becomes useMac.
            assertEquals(listOf(Dialect.WAY4, Way4DialectRevision("1.23", "0.93"), "701", true),
                listOf(dialectOptions.dialect, dialectOptions.revision, dialectOptions.properties["way4BatchType"], dialectOptions.useMac))
        }

        setDialect("SV")
        _get<SvRevisionSelect>()._value = "1.83A"
        button("Save")
        assertEquals(SvDialectRevision("1.83A"), terminal().dialectOptions.revision)

        // The packet tab is absent while SV is stored and appears once TPTP is saved.
        _expectNone<Tab> { text = "PacketConfiguration" }
        setDialect("TPTP")
        button("Save")
        // With no revision picked, TPTP saves revision 5.17.
        assertEquals(TptpDialectRevision("5.17"), terminal().dialectOptions.revision)
        _expectOne<Tab> { text = "PacketConfiguration" }
    }

    @Test
    fun cancelledDialectAndCurrencyEditsAreNotSavedByALaterSave() {
        val project = ctx.getBean(ProjectService::class.java).getProjectByName("p1")
        val config = ctx.getBean(TerminalConfigService::class.java).getTerminalConfigByName(project, "c1").get()
        val eur = Currency.getInstance("EUR")
        // Seeds the stored config directly with SV, a hostId property and EUR, then reloads and
        // navigates so the UI reads that state.
        config.terminalConfiguration = config.terminalConfiguration.builder().setCurrencies(listOf(eur))
            .setDialectOptions(DialectOptions.Builder().setDialect(Dialect.SV).setProperties(mapOf("hostId" to "7")).build()).build()
        config.saveTerminalConfiguration()
        reload()
        UI.getCurrent().navigate("projects/p1", QueryParameters.simple(mapOf("id" to "c1")))

        setDialect("WAY4")
        _get<MultiselectComboBox<Currency>>()._value = setOf(eur, Currency.getInstance("USD"))
        // Cancel must drop both the WAY4 pick and the added USD; the following Edit and Save then
        // write the stored values back unchanged.
        button("Cancel")
        button("Edit")
        button("Save")
        with(terminal()) { assertEquals(listOf(Dialect.SV, mapOf("hostId" to "7"), listOf(eur)), listOf(dialectOptions.dialect, dialectOptions.properties, currencies)) }

        // The properties of the stored dialect survive a switch away from it and back before Save.
        setDialect("WAY4")
        _get<DialectSelect>()._value = "SV" // and back
        button("Save")
        assertEquals(mapOf("hostId" to "7"), terminal().dialectOptions.properties)
    }

    /**
     * Fills the host form's fields and presses OK; the port is passed as a string so callers can
     * also try out-of-range values.
     */
    private fun HostFormDialog.fill(port: String) {
        item<TextField>("Address")._value = "10.0.0.1"
        item<IntField>("Port")._value = port
        item<Select<String>>("Transport Type")._value = "STX_ETX"
        okBtn()._click()
    }

    @Test
    fun hostsAddEditToSecuredWithItsP12FileAndDelete() {
        tab("Hosts")
        actions<HostsView>().addBtn._click()
        _get<HostFormDialog>().fill("8583")
        // single() also checks that exactly one host was saved.
        val plain = terminal().hosts.single()
        assertEquals(listOf("10.0.0.1", 8583, "STX_ETX", false),
            listOf(plain.address, plain.port, plain.transportType, plain is SecuredHostConfiguration))

        // No row is picked by hand here, so the edit relies on the added host being left selected.
        actions<HostsView>().editBtn._click()
        val p12 = byteArrayOf(1, 2, 3)
        with(_get<HostFormDialog>()) {
            item<Checkbox>("Secured")._value = true
            item<PasswordField>("Password")._value = "secret"
            // Simulates the upload on the server: the bytes go to the component's receiver stream,
            // then a SucceededEvent with length 3 is fired as after a finished upload.
            with(_get<FileUpload>()) { // as the browser's upload does
                receiver.receiveUpload("host.p12", "application/x-pkcs12").use { it.write(p12) }
                _fireEvent(SucceededEvent(this, "host.p12", "application/x-pkcs12", 3))
            }
            okBtn()._click()
        }
        val secured = terminal().hosts.single() as SecuredHostConfiguration
        // The p12 is stored as host.p12 in the config folder and referenced with the file_conf
        // scheme.
        assertEquals(listOf("file_conf:///host.p12", "secret"), listOf(secured.p12FilePath, String(secured.password)))
        assertArrayEquals(p12, File(dir, "host.p12").readBytes())

        // The secured host is still selected after its edit, so remove deletes it.
        remove<HostsView>()
        assertTrue(terminal().hosts.isEmpty())
    }

    private fun operation(id: Operation, vararg modes: EntryMode) = with(_get<OperationFormDialog>()) {
        item<Select<Operation>>("ID")._value = id
        item<MultiselectComboBox<EntryMode>>("EntryModes")._value = modes.toSet()
        okBtn()._click()
    }

    @Test
    fun operationsAddEditAndDelete() {
        tab("Operations")
        actions<OperationsView>().addBtn._click()
        operation(Operation.PURCHASE, EntryMode.ICC, EntryMode.CLESS)
        // The chosen entry modes are stored as one number: ICC with CLESS gives 0x05, and MANUAL
        // alone gives 0x08.
        assertEquals(listOf(OperationConfig(Operation.PURCHASE, 0x05)), terminal().operations)

        actions<OperationsView>().editBtn._click()
        operation(Operation.REFUND, EntryMode.MANUAL)
        // Edit replaces the entry instead of adding one, so the list still has a single operation.
        assertEquals(listOf(OperationConfig(Operation.REFUND, 0x08)), terminal().operations)

        remove<OperationsView>()
        assertTrue(terminal().operations.isEmpty())
    }

    private fun property(key: String, value: String) = with(_get<PropertyFormDialog>()) {
        item<TextField>("Key")._value = key
        item<TextField>("Value")._value = value
        okBtn()._click()
    }

    @Test
    fun propertiesAddRenameAndDelete() {
        tab("Properties")
        actions<PropertiesView>().addBtn._click()
        property("k1", "v1")
        actions<PropertiesView>().addBtn._click()
        property("k2", "v2")
        val grid = _get<PropertiesView>()._get<Grid<Map.Entry<String, String>>>()
        // After k2 is added its row is selected, so k1 must be picked by hand before Edit.
        grid.select(grid._findAll().first { it.key == "k1" })
        actions<PropertiesView>().editBtn._click()
        property("k3", "v3")
        // Editing with a new key renames the entry: k1 is gone and k3 holds the new value.
        assertEquals(mapOf("k2" to "v2", "k3" to "v3"), terminal().properties)

        remove<PropertiesView>() // k3 is selected after its edit
        assertEquals(mapOf("k2" to "v2"), terminal().properties)
    }

    @Test
    fun keysAddEditAndDeleteKeyTablesAndKeysWithProperties() {
        tab("Keys")
        actions<KeysView>(0).addBtn._click()
        with(_get<KeyTableFormDialog>()) {
            item<TextField>("TableID")._value = "T1"
            item<TextField>("Region")._value = "R1"
            okBtn()._click()
        }
        // The second bar adds a key to the table just added, which stays selected.
        actions<KeysView>(1).addBtn._click()
        with(_get<KeyFormDialog>()) {
            item<TextField>("Name")._value = "K1"
            item<ComboBox<String>>("Algorithm")._value = "TDES"
            item<ComboBox<String>>("Usage")._value = "PIN"
            item<TextField>("Content")._value = "0123456789ABCDEF"
            item<TextField>("KCV")._value = "AABBCC"
            // Key properties are edited inside the key dialog with their own bar, and the nested
            // property dialog's OK comes before the key dialog's OK.
            _get<KeyPropertiesView>()._get<GridActions>().addBtn._click()
            property("pk", "pv")
            okBtn()._click()
        }
        with(keyTables().single()) {
            val (key, data) = keys.single()
            assertEquals(listOf("T1", "R1", "K1", "TDES", "PIN", mapOf("pk" to "pv"), "0123456789ABCDEF", "AABBCC"), listOf(tableId, regionId,
                key.name, key.algo, key.usage, key.properties, FieldUtil.bytesToString(data!!.content), FieldUtil.bytesToString(data.kcv)))
        }

        actions<KeysView>(1).editBtn._click()
        with(_get<KeyFormDialog>()) { item<TextField>("Name")._value = "K2"; okBtn()._click() }
        actions<KeysView>(0).editBtn._click()
        // Editing the table after the key keeps the key together with its properties.
        with(_get<KeyTableFormDialog>()) { item<TextField>("Region")._value = "R2"; okBtn()._click() }
        with(keyTables().single()) {
            assertEquals(listOf("R2", "K2", mapOf("pk" to "pv")), listOf(regionId, keys.single().key.name, keys.single().key.properties))
        }

        val keyGrid = _get<KeysView>()._find<Grid<Any>>()[1]
        keyGrid.select(keyGrid._get(0)) // saving the table reselects it, so the key is picked again
        remove<KeysView>(1)
        assertTrue(keyTables().single().keys.isEmpty())
        // Removing the last table afterwards leaves keys.json with no tables.
        remove<KeysView>(0)
        assertTrue(keyTables().isEmpty())
    }

    @Test
    fun packetConfigurationAddEditAndDeleteWithFidsAndMacs() {
        setDialect("TPTP") // the tab shows for the TPTP dialect only
        button("Save")
        tab("PacketConfiguration")
        // Picks the operation by its toString and fills the multiselect boxes in page order; zip
        // stops at the shorter list, so boxes with no given set keep their values.
        fun edit(operation: String, vararg fields: Set<String>) = with(_get<HostPacketConfigurationDialog>()) {
            val select = _get<Select<Any>>()
            select._value = select.getSuggestionItems().first { it.toString() == operation }
            _find<MultiselectComboBox<String>>().zip(fields).forEach { (field, value) -> field._value = value }
            okBtn()._click()
        }
        actions<PacketConfigurationView>().addBtn._click()
        // The eight sets fill the FID request, FID response, MAC request and MAC response in that
        // order, two sets each, as the asserts below show.
        edit("PURCHASE", setOf("A", "B"), setOf("C"), setOf("D"), setOf(), setOf("E"), setOf(), setOf(), setOf("F"))
        with(packets().single()) {
            assertEquals("PURCHASE", operation)
            assertEquals(FieldConfiguration(Request(setOf("A", "B"), setOf("C")), Response(setOf("D"), setOf())), fidConfiguration)
            assertEquals(FieldConfiguration(Request(setOf("E"), setOf()), Response(setOf(), setOf("F"))), macConfiguration)
        }

        actions<PacketConfigurationView>().editBtn._click()
        // Only the first box is changed; the MAC request's E surviving from before shows that the
        // other boxes keep their values.
        edit("REFUND", setOf("B"))
        with(packets().single()) {
            assertEquals(listOf("REFUND", setOf("B"), setOf("E")), listOf(operation, fidConfiguration!!.req!!.mandatory, macConfiguration!!.req!!.mandatory))
        }

        remove<PacketConfigurationView>()
        assertTrue(packets().isEmpty())
    }

    @Test
    fun outOfRangeEmptyAndDuplicateValuesAreRefusedWithTheirMessages() {
        button("Edit")
        val batches = _get<TextField> { caption = "BatchesToKeep" }
        // The number overflows int, so parsing fails with the NumberFormatException message and
        // the stored value stays at its default of 1.
        batches._value = "99999999999"
        button("Save")
        assertEquals(listOf(true, "For input string: \"99999999999\""), listOf(batches.isInvalid, batches.errorMessage))
        assertEquals(1, terminal().batchOptions.batchesToKeep)

        tab("Hosts")
        actions<HostsView>().addBtn._click()
        // Port 70000 is past 65535, so the dialog stays open with the range error and no host is
        // saved.
        _get<HostFormDialog>().fill("70000")
        assertEquals("Value must be in range [1, 65535]", _get<HostFormDialog>().item<IntField>("Port").errorMessage)
        assertTrue(terminal().hosts.isEmpty())

        tab("Properties")
        actions<PropertiesView>().addBtn._click()
        property("k1", "v1")
        actions<PropertiesView>().addBtn._click()
        // One open dialog is reused for both tries: an empty key fails the required check, a
        // duplicate k1 fails the uniqueness check, and neither is saved.
        for ((key, message) in listOf("" to "This field is required", "k1" to "Property with key 'k1' already exists")) {
            property(key, "other")
            assertEquals(message, _get<PropertyFormDialog>().item<TextField>("Key").errorMessage)
        }
        assertEquals(mapOf("k1" to "v1"), terminal().properties)
    }
}
