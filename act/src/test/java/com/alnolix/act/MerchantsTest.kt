/*
 * Drives the Merchants tab of a terminal configuration through Karibu's in-memory Vaadin UI,
 * clicking the buttons and filling the labelled form fields a user would. Each test seeds a
 * configuration with open, then deserializes terminal.json from the workspace to see what the
 * dialogs wrote. The helpers find form fields by their label text, grid action bars by position
 * and icon buttons by their icon attribute. A renamed label, a changed icon or a new order of
 * components in a view therefore breaks the lookups before any assertion runs. Saved bytes are
 * compared as upper-case hex strings, and several values go into one list so each check fits on
 * one line.
 */
package com.alnolix.act

import com.alnolix.act.ui.common.FormDialog
import com.alnolix.act.ui.common.GridActions
import com.alnolix.act.ui.fields.FileUpload
import com.alnolix.act.ui.fields.FileUploadField
import com.alnolix.act.ui.merchant.*
import com.alnolix.act.ui.merchant.emv.*
import com.alnolix.act.ui.merchant.emv.limits.*
import com.alnolix.act.ui.merchant.emv.paysys.*
import com.alnolix.act.ui.merchant.emv.paysys.capabilities.*
import com.alnolix.act.ui.merchant.emv.paysys.capublickeys.*
import com.alnolix.act.ui.merchant.emv.paysys.emvparams.*
import com.alnolix.act.ui.merchant.emv.paysys.magparams.*
import com.alnolix.act.ui.merchant.receipt.*
import com.alnolix.act.ui.properties.*
import com.alnolix.config.json.serializer.TerminalConfigurationSerializer
import com.alnolix.configuration.merchant.MerchantConfiguration
import com.alnolix.emv.common.*
import com.alnolix.emv.common.cless.KernelId
import com.alnolix.emv.common.cless.parameters.*
import com.alnolix.emv.common.cless.parameters.PayPass3Parameters.*
import com.alnolix.emv.common.configuration.*
import com.alnolix.emv.common.parameters.EmvParameters
import com.github.mvysny.kaributesting.v10.*
import com.vaadin.flow.component.*
import com.vaadin.flow.component.button.Button
import com.vaadin.flow.component.formlayout.FormLayout
import com.vaadin.flow.component.grid.Grid
import com.vaadin.flow.component.html.Label
import com.vaadin.flow.component.icon.VaadinIcon
import com.vaadin.flow.component.select.Select
import com.vaadin.flow.component.tabs.*
import com.vaadin.flow.component.upload.SucceededEvent
import com.vaadin.flow.data.renderer.ComponentRenderer
import com.vaadin.flow.router.QueryParameters
import org.apache.commons.codec.binary.Hex
import org.claspina.confirmdialog.ConfirmDialog
import org.junit.Assert.*
import org.junit.Test
import java.io.File
import java.time.LocalDate
import java.util.Currency

/** The Merchants tab: each edit goes through the app's views and dialogs and is read back from the saved terminal.json. */
@Suppress("UNCHECKED_CAST")
class MerchantsTest : UiTestBase() {

    /**
     * Shared by emvConfig's revoked certificate and visa's payment system, so both carry the same
     * RID bytes.
     */
    private val rid = hex("A000000003")
    private val rub = Currency.getInstance("RUB")
    private val eur = Currency.getInstance("EUR")
    /**
     * A getter, so the path is rebuilt from the workspace on each read; p/c are the project and
     * configuration names that open creates.
     */
    private val file get() = File(workspace, "p/c/terminal.json")

    /**
     * Decodes the hex used to seed byte values.
     */
    private fun hex(s: String) = Hex.decodeHex(s)
    /**
     * Encodes with lower case off, so saved bytes compare equal to the upper-case hex typed into
     * the forms.
     */
    private fun hex(b: ByteArray?) = Hex.encodeHexString(b, false)

    /** a configuration whose merchants M1, M2... hold the given EMV configurations, opened on the Merchants tab */
    private fun open(vararg emvs: EmvConfiguration?) {
        val project = ctx.getBean(ProjectServiceImpl::class.java).createProject("p")
        val config = ctx.getBean(TerminalConfigService::class.java).createTerminalConfig(project, "c", "12345678", null)
        // Merchant i gets the MID "M" + (i + 1), so open(x, null) yields M1 holding x and M2 with
        // no EMV configuration.
        val merchants = emvs.mapIndexed { i, emv -> MerchantConfiguration.Builder().setMid("M${i + 1}").setEmvConfiguration(emv).build() }
        config.setTerminalConfiguration(config.terminalConfiguration.builder().setMerchants(merchants).build())
        // The seeded state is written to disk before the page is opened, so every later read of
        // terminal.json starts from it.
        config.saveTerminalConfiguration()
        // The id query parameter names configuration c inside project p.
        UI.getCurrent().navigate("projects/p", QueryParameters.simple(mapOf("id" to "c")))
        tab("Merchants")
    }

    /**
     * Seeds the terminal type, the country code, both capability byte arrays and one revoked
     * certificate. Edit tests can then check that values a dialog leaves alone survive a save.
     */
    private fun emvConfig(vararg paySys: EmvPaySysParameters) = EmvConfiguration.Builder().setTerminalType(0x22).setCountryCode(643)
        .setTerminalCapabilities(TerminalCapabilities.Builder().setCommon(hex("E0F8C8")).setAdditional(hex("6000F0A001")).build())
        .setRevokedCertificates(listOf(RevokedCertificate(rid, 1, hex("0102")))).setPaymentSystemParameters(paySys.toList()).build()

    /**
     * Builds a payment system of type 1 with the shared RID. With no params its EMV parameter map
     * stays empty; otherwise a single AID maps to all the given sets, in order.
     */
    private fun visa(vararg params: EmvParameters) = EmvPaySysParameters.Builder(1, rid).setEmvParameters(
        if (params.isEmpty()) emptyMap() else mapOf(AID.Builder().setAid(hex("A0000000031010")).build() to params.toList())).build()

    /**
     * Opens and parses the file on every call, so each assertion sees what the last save wrote.
     */
    private fun saved() = file.inputStream().use { TerminalConfigurationSerializer.deserialize(it).configuration }
    /**
     * Returns merchant i, the first by default.
     */
    private fun m(i: Int = 0) = saved().merchants[i]
    /**
     * Throws when that merchant has no EMV configuration.
     */
    private fun emv() = m().emvConfiguration!!
    /**
     * single() throws unless there is exactly one payment system, so callers seed exactly one.
     */
    private fun ps() = emv().paySysParameters.single()

    /**
     * Takes the last tab in search order with that text and selects it through its parent Tabs, so
     * a dialog tab is chosen over a page tab of the same name.
     */
    private fun tab(text: String) = _find<Tab> { this.text = text }.last().let { (it.parent.get() as Tabs).selectedTab = it }

    /**
     * Finds the first form item holding a Label with exactly this text and returns the item's
     * first child as the input. A missing label throws NoSuchElementException.
     */
    private fun Component.field(label: String): Component = _find<FormLayout.FormItem>()
        .first { item -> item.children.anyMatch { it is Label && it.text == label } }.children.findFirst().get()

    /**
     * Sets the fields in the order given. Each value must have the type its field holds, so the
     * tests pass Strings, Currency, enums, Booleans, Ints or a LocalDate as the field needs.
     */
    private fun Component.set(vararg values: Pair<String, Any?>) = values.forEach { (label, value) ->
        (field(label) as HasValue<HasValue.ValueChangeEvent<Any?>, Any?>)._value = value
    }

    private fun FormDialog.ok() = okBtn()._click()
    private fun Component.button(text: String) = _find<Button>().first { it.text == text }
    /**
     * Clicks OK on the only open ConfirmDialog; the tests assert removals only after this click.
     */
    private fun confirm() = _get<ConfirmDialog>().button("OK")._click()
    /**
     * Picks the i-th GridActions bar in search order, for views with several grids. In
     * EmvParamsView, bar 0 adds AIDs and bar 1 adds parameter sets.
     */
    private fun Component.actions(i: Int = 0) = _find<GridActions>()[i]
    /**
     * Builds the attribute from the enum name, so VaadinIcon.FILE_ADD is matched as
     * vaadin:file-add. Buttons without an icon give null and never match.
     */
    private fun Component.iconBtn(icon: VaadinIcon) =
        _find<Button>().first { it.icon?.element?.getAttribute("icon") == "vaadin:" + icon.name.lowercase().replace('_', '-') }

    private fun Component.grid(i: Int) = _find<Grid<*>>()[i] as Grid<Any>
    private fun Component.selectRow(row: Int, grid: Int = 0) = grid(grid).let { it.select(it._get(row)) }
    /**
     * Creates a new component from the column renderer for the row's item and clicks it. The
     * column must render a Button whose click listener does the work.
     */
    private fun Component.clickRendered(header: String, row: Int, grid: Int = 0) = grid(grid).let { g ->
        ((g.columns.first { it.header2 == header }.renderer as ComponentRenderer<*, Any>).createComponent(g._get(row)) as Button).click()
    }

    /** opens the payment system's parameters dialog on a tab, runs the block and saves */
    private fun paySys(tabName: String, block: () -> Unit) {
        // Always opens the Params cell of row 0, which is the only payment system that the tests
        // seed.
        _get<PaySysParametersView>().clickRendered("Params", 0)
        tab(tabName)
        block()
        // The block's edits are asserted only after this Save click.
        _get<PaySysParametersDialog>().button("Save")._click()
    }

    private fun FileUpload.put(name: String) {
        // Writes a small HTML body into the field's own receiver before the success event is
        // fired, as a real upload would.
        receiver.receiveUpload(name, "text/html").use { it.write("<html/>".toByteArray()) }
        // 7 is the byte length of "<html/>".
        _fireEvent(SucceededEvent(this, name, "text/html", 7))
    }

    /**
     * After OK the dialog must still be open, and the named field must be invalid with exactly
     * this message. The dialog is then closed so the test can go on with other dialogs.
     */
    private fun FormDialog.refuses(label: String, message: String) {
        ok()
        val field = field(label) as HasValidation
        assertTrue(label, isOpened && field.isInvalid)
        assertEquals(message, field.errorMessage)
        close()
    }

    @Test
    fun merchantsAreAddedEditedAndDeleted() {
        open(null)
        // The same actions bar is used for add, edit and remove. The asserts show that the edit
        // and the removal act on the newly added M2, at index 1.
        val actions = _get<MerchantsView>().actions()
        actions.addBtn._click()
        _get<MerchantFormDialog>().apply { set("MID" to "M2", "MCC" to "5411", "KeyTable" to "kt"); ok() }
        assertEquals(listOf("M1", "M2"), saved().merchants.map { it.mid })
        assertEquals("kt", m(1).keyTable)

        actions.editBtn._click()
        _get<MerchantFormDialog>().apply { set("MCC" to "5999"); ok() }
        assertEquals("5999", m(1).mcc)

        actions.removeBtn._click(); confirm()
        assertEquals(listOf("M1"), saved().merchants.map { it.mid })
    }

    @Test
    fun emvConfigurationIsEditedRemovedAndAddedAgain() {
        open(emvConfig())
        val view = _get<EmvConfigurationView>()
        view.iconBtn(VaadinIcon.EDIT)._click()
        // TerminalType is read as hex and CountryCode as decimal: "21" is stored as 0x21, while
        // "840" is stored as 840.
        _get<EmvFormDialog>().apply { set("TerminalType" to "21", "CountryCode" to "840", "Common" to "E0B0C8"); ok() }
        emv().run {
            assertEquals(listOf(0x21, 840, "E0B0C8"), listOf(terminalType, countryCode, hex(terminalCapabilities!!.common)))
            // The revoked certificates are not in the form, and the edit keeps them.
            assertEquals(listOf(RevokedCertificate(rid, 1, hex("0102"))), revokedCertificates)
        }

        view.iconBtn(VaadinIcon.CLOSE)._click(); confirm()
        // After CLOSE and confirmation the merchant keeps no EMV configuration at all.
        assertNull(m().emvConfiguration)

        view.iconBtn(VaadinIcon.PLUS)._click()
        _get<EmvFormDialog>().apply {
            set("TerminalType" to "22", "CountryCode" to "643", "TerminalCapabilities" to true, "Additional" to "6000F0A001"); ok()
        }
        emv().run { assertEquals(listOf(0x22, 643, "6000F0A001"), listOf(terminalType, countryCode, hex(terminalCapabilities!!.additional))) }
    }

    @Test
    fun limitsAreAddedEditedAndDeleted() {
        open(emvConfig())
        tab("Limits")
        val actions = _get<LimitsView>().actions()
        actions.addBtn._click()
        _get<LimitFormDialog>().apply {
            set("Currency" to rub, "Floor" to "100", "ClessFloor" to "200", "NO CVM" to "300", "Transaction" to "400", "CDV" to "500"); ok()
        }
        // All five limit fields come back as Long values under the chosen currency key.
        emv().limits.getValue(rub).run { assertEquals(listOf(100L, 200L, 300L, 400L, 500L), listOf(floorLimit, clessFloorLimit, noCvmLimit, transactionLimit, cdvLimit)) }

        actions.editBtn._click()
        // 99999999 is the highest floor limit accepted; invalidValuesAreRefusedWithAMessage has
        // one more refused.
        _get<LimitFormDialog>().apply { set("Currency" to eur, "Floor" to "99999999"); ok() }
        // Changing the currency moves the entry: RUB is gone and only EUR remains.
        assertEquals(setOf(eur), emv().limits.keys)
        assertEquals(99999999L, emv().limits.getValue(eur).floorLimit)

        actions.removeBtn._click(); confirm()
        assertTrue(emv().limits.isEmpty())
    }

    @Test
    fun paySysParametersAreAddedEditedAndDeleted() {
        open(emvConfig())
        val actions = _get<PaySysParametersView>().actions()
        actions.addBtn._click()
        _get<PaySysParameterFormDialog>().apply { set("Type" to 2, "Rid" to "A000000004", "DDol" to "9F3704", "Avn" to "2"); ok() }
        // Type comes from an Int select, Rid and DDol are stored as bytes, and Avn "2" becomes the
        // Short 2.
        ps().run { assertEquals(listOf(2, "A000000004", "9F3704", 2.toShort()), listOf(paySysType, hex(rid), hex(ddol), avn)) }

        actions.editBtn._click()
        _get<PaySysParameterFormDialog>().apply { set("TDol" to "9F0206", "ClessAvn" to "3"); ok() }
        // Edit changes only the fields set here; the payment system stays the single one.
        ps().run { assertEquals(listOf("9F0206", 3.toShort()), listOf(hex(tdol), clessAvn)) }

        actions.removeBtn._click(); confirm()
        assertTrue(emv().paySysParameters.isEmpty())
    }

    @Test
    fun paySysTerminalCapabilitiesAreAddedEditedAndRemoved() {
        open(emvConfig(visa()))
        // Runs the same steps twice. PLUS creates the capabilities, and EDIT then overwrites
        // Common while Additional stays the same.
        for ((icon, common) in listOf(VaadinIcon.PLUS to "E0B0C8", VaadinIcon.EDIT to "112233")) {
            paySys("TerminalCapabilities") {
                _get<TerminalCapabilitiesView>().iconBtn(icon)._click()
                _get<TerminalCapabilitiesFormDialog>().apply { set("Common" to common, "Additional" to "F000F0A001"); ok() }
            }
            ps().terminalCapabilities!!.run { assertEquals(listOf(common, "F000F0A001"), listOf(hex(this.common), hex(additional))) }
        }
        paySys("TerminalCapabilities") { _get<TerminalCapabilitiesView>().iconBtn(VaadinIcon.CLOSE)._click(); confirm() }
        assertNull(ps().terminalCapabilities)
    }

    @Test
    fun caPublicKeysAreAddedEditedAndDeleted() {
        open(emvConfig(visa()))
        paySys("CaPublicKeys") {
            _get<CaPublicKeysView>().actions().addBtn._click()
            _get<CaPublicKeyFormDialog>().apply {
                set("Rid" to "A000000003", "Exponent" to "03", "Index" to "92", "ExpirationDate" to LocalDate.of(2030, 12, 31), "Modulus" to "C0FFEE"); ok()
            }
        }
        ps().caPublicKeys.single().run { assertEquals(listOf(0x92.toByte(), "20301231", "C0FFEE"), listOf(index, hex(expirationDate), hex(modulus))) }

        paySys("CaPublicKeys") {
            // Each paySys call reopens the parameters dialog, so the row is selected again before
            // edit or remove.
            _get<CaPublicKeysView>().run { selectRow(0); actions().editBtn._click() }
            _get<CaPublicKeyFormDialog>().apply { set("Exponent" to "010001"); ok() }
        }
        assertEquals("010001", hex(ps().caPublicKeys.single().exponent))

        paySys("CaPublicKeys") { _get<CaPublicKeysView>().run { selectRow(0); actions().removeBtn._click() }; confirm() }
        assertTrue(ps().caPublicKeys.isEmpty())
    }

    @Test
    fun eachKernelFormSavesItsOwnParameters() {
        open(emvConfig(visa()))
        // Adds one kernel set, with threshold 100 and its own fields, to the AID last added in the
        // AID grid.
        fun param(kernel: KernelId, vararg values: Pair<String, Any>) {
            _get<EmvParamsView>().actions(1).addBtn._click()
            _get<EmvParamFormDialog>().apply { set("Kernel" to kernel, "Threshold" to "100"); set(*values); ok() }
        }
        paySys("EmvParams") {
            for (aid in listOf("A0000000041010", "A0000000043060")) {
                _get<EmvParamsView>().actions(0).addBtn._click()
                _get<AidFormDialog>().apply { set("AID" to aid); ok() }
                // Security takes the AID's last two hex digits, "10" or "60", so the two PayPass
                // sets differ and can be told apart below.
                param(KernelId.PAYPASS_3, "CdvSupported" to true, "TransactionMode" to TransactionMode.MCHIP,
                    "Security" to aid.takeLast(2), "CvmReq" to "F0", "MStripeAvn" to "1")
            }
            // The loop has ended, so these five sets all go to the second AID.
            param(KernelId.EMV, "Default" to "FC50BCA000")
            param(KernelId.PAYWAVE, "TransactionQualifiers" to "36004000", "CardReaderConfiguration" to "0080")
            param(KernelId.QPBOC, "TransactionQualifiers" to "26000080")
            param(KernelId.MIR, "TerminalConfig TPM Capabilities" to "F000", "Transaction Recovery limit" to "3", "Data Exchange Tag List" to "9F02")
            param(KernelId.EXPRESSPAY_3, "TerminalConfig Capabilities" to "200", "Terminal Transaction Capabilities" to "D8B04000")
        }
        // Indexes the saved sets by AID hex and kernel; associateBy would keep only the last set
        // if one kernel appeared twice under an AID.
        val byAid = ps().emvParameters.entries.associate { hex(it.key.aid) to it.value.associateBy { p -> p.kernelId } }
        (byAid.getValue("A0000000041010").getValue(KernelId.PAYPASS_3) as PayPass3Parameters).run {
            assertEquals(listOf(true, TransactionMode.MCHIP, 1.toShort()), listOf(isCdvSupported, transactionMode, mStripeAVN))
            // Security "10" lands as the first CvmCapabilities value and CvmReq "F0" as the third,
            // with the other two left at 0.
            assertEquals(CvmCapabilities(0x10, 0, 0xF0.toByte(), 0), cvmCapabilities)
        }
        val p = byAid.getValue("A0000000043060")
        assertEquals(0x60.toByte(), (p.getValue(KernelId.PAYPASS_3) as PayPass3Parameters).cvmCapabilities.security)
        // The threshold typed as "100" in param is read back as 100.
        p.getValue(KernelId.EMV).run { assertEquals(listOf(100, "FC50BCA000"), listOf(randomThreshold.threshold, hex(tac!!.tacDefault))) }
        assertEquals("0080", hex((p.getValue(KernelId.PAYWAVE) as PayWaveParameters).cardReaderConfiguration))
        assertEquals("26000080", hex((p.getValue(KernelId.QPBOC) as QpbocParameters).transactionQualifiers))
        (p.getValue(KernelId.MIR) as MirParameters).run {
            assertEquals(listOf("F000", 3, "9F02"), listOf(hex(terminalTpmCapabilities), transactionRecoveryLimit, hex(dataExchangeTagList)))
        }
        (p.getValue(KernelId.EXPRESSPAY_3) as ExpressPay3Parameters).run {
            // "200" is parsed as decimal and kept in a byte, which equals 200.toByte(), that is
            // -56.
            assertEquals(listOf(200.toByte(), "D8B04000"), listOf(terminalCapabilities, hex(terminalTransactionCapabilities)))
        }
    }

    @Test
    fun emvParamsAreEditedWithExpressPayDynamicLimitsAndDeleted() {
        // One AID holding a plain EMV set in row 0 and an ExpressPay set in row 1.
        open(emvConfig(visa(EmvParameters.Builder().build(), ExpressPay3Parameters.Builder().build())))
        paySys("EmvParams") {
            val view = _get<EmvParamsView>()
            view.actions(0).editBtn._click()
            _get<AidFormDialog>().apply { set("AllowPartialMatch" to true); ok() }
            // Selects the ExpressPay set; its dialog holds an ExpressPay3ParamForm besides the
            // common Default field.
            view.selectRow(1, grid = 1)
            view.actions(1).editBtn._click()
            val dialog = _get<EmvParamFormDialog>()
            dialog.set("Default" to "FC50BCA000")
            val form = dialog._get<ExpressPay3ParamForm>()
            // Inside the form, bar 0 adds dynamic-limit IDs and bar 1 adds currencies; grid 1 is
            // the currency grid, whose DynamicLimits cell opens the limit dialog.
            form.actions(0).addBtn._click()
            _get<IdFormDialog>().apply { set("ID" to "3"); ok() }
            form.actions(1).addBtn._click()
            _get<CurrencyFormDialog>().apply { set("Currency" to eur); ok() }
            form.clickRendered("DynamicLimits", 0, grid = 1)
            _get<DynamicLimitsDialog>().apply { set("Transaction limit" to "100000", "Floor limit" to "2000", "NoCvm limit" to "3000"); ok() }
            form.actions(1).addBtn._click()
            _get<CurrencyFormDialog>().apply { set("Currency" to eur); refuses("Currency", "Already exist") } // keeps its limits
            // OK stores the chain ID 3 → EUR → limits, read back below as dynamicLimits[3][eur].
            dialog.ok()
            // Row 0, the plain EMV set, is removed, so only the ExpressPay set is left.
            view.selectRow(0, grid = 1)
            view.actions(1).removeBtn._click(); confirm()
        }
        val (aid, params) = ps().emvParameters.entries.single()
        assertTrue(aid.allowPartialMatch)
        (params.single() as ExpressPay3Parameters).run {
            assertEquals("FC50BCA000", hex(tac!!.tacDefault))
            dynamicLimits.getValue(3).getValue(eur).run { assertEquals(listOf(100000L, 2000L, 3000L), listOf(transactionLimit, floorLimit, noCvmLimit)) }
        }

        // Removing the AID drops all its parameter sets, leaving the map empty.
        paySys("EmvParams") { _get<EmvParamsView>().actions(0).removeBtn._click(); confirm() }
        assertTrue(ps().emvParameters.isEmpty())
    }

    @Test
    fun magParamsAndBinRangesAreAddedEditedAndRemoved() {
        open(emvConfig(visa()))
        paySys("MagParams") {
            val view = _get<MagParamsView>()
            view.iconBtn(VaadinIcon.PLUS)._click()
            // The Cvm Strategy select is found by its caption, not through a form item.
            view._get<Select<Int>> { caption = "Cvm Strategy:" }._value = 301
            for ((start, end) in listOf("400000" to "499999", "510000" to "559999")) {
                view.actions().addBtn._click()
                _get<BinRangeFormDialog>().apply { set("Start" to start, "End" to end); ok() }
            }
            // Edit without a new selection acts on the range 510000–559999, whose start becomes
            // 520000. Removing row 0 then drops 400000–499999.
            view.actions().editBtn._click()
            _get<BinRangeFormDialog>().apply { set("Start" to "520000"); ok() }
            view.selectRow(0)
            view.actions().removeBtn._click(); confirm()
        }
        ps().magParameters!!.run { assertEquals(301 to listOf(BinRange(520000, 559999)), cvmStrategy to ranges) }

        paySys("MagParams") { _get<MagParamsView>().iconBtn(VaadinIcon.CLOSE)._click(); confirm() }
        assertNull(ps().magParameters)
    }

    @Test
    fun receiptOfANewMerchantKeepsTemplatesHeadersFootersAndStrings() {
        open(null)
        _get<MerchantsView>().actions().addBtn._click()
        // Receipt settings of this new merchant are read back as m(1).
        _get<MerchantFormDialog>().apply { set("MID" to "M2"); ok() }
        tab("Receipt")
        val receipt = _get<ReceiptView>()
        (receipt.field("DefaultTemplate") as FileUploadField).upload.put("default.html")
        assertEquals("file_conf:///default.html", m(1).receiptOptions.defaultTemplateUrl)
        assertTrue(File(workspace, "p/c/default.html").exists())

        val names = listOf("Templates", "Headers", "Footers")
        for (name in names) {
            tab(name)
            receipt._get<FileMapView>().actions().addBtn._click()
            // Each tab's row gets the tab's own name as key and a file named after it.
            _get<FilePropertyFormDialog>().apply { set("Name" to name); (field("File") as FileUploadField).upload.put("$name.html"); ok() }
        }
        tab("Strings")
        receipt._get<PropertiesView>().actions().addBtn._click()
        _get<PropertyFormDialog>().apply { set("Key" to "hello", "Value" to "world"); ok() }
        m(1).receiptOptions.run {
            assertEquals(names.map { mapOf(it to "file_conf:///$it.html") } + mapOf("hello" to "world"), listOf(templates, headers, footers, strings))
        }

        tab("Templates")
        receipt._get<FileMapView>().run { selectRow(0); actions().editBtn._click() }
        _get<FilePropertyFormDialog>().apply { set("Name" to "sale"); ok() }
        // Renaming the key keeps its file URL.
        assertEquals(mapOf("sale" to "file_conf:///Templates.html"), m(1).receiptOptions.templates)
        receipt._get<FileMapView>().run { selectRow(0); actions().removeBtn._click() }; confirm()
        assertTrue(m(1).receiptOptions.templates.isEmpty())
    }

    @Test
    fun merchantPropertiesAreAddedRenamedAndDeleted() {
        open(null)
        tab("Properties")
        val actions = _get<PropertiesView>().actions()
        actions.addBtn._click()
        _get<PropertyFormDialog>().apply { set("Key" to "k1", "Value" to "v1"); ok() }
        // Properties are saved on the first merchant, M1.
        assertEquals(mapOf("k1" to "v1"), m().properties)

        actions.editBtn._click()
        _get<PropertyFormDialog>().apply { set("Key" to "k2", "Value" to "v2"); ok() }
        // Editing the key replaces the entry: k1 is gone, not kept beside k2.
        assertEquals(mapOf("k2" to "v2"), m().properties)

        actions.removeBtn._click(); confirm()
        assertTrue(m().properties.isEmpty())
    }

    @Test
    fun invalidValuesAreRefusedWithAMessage() {
        // M1 gets a payment system holding one EMV set, and M2 gets no EMV configuration, for the
        // last step.
        open(emvConfig(visa(EmvParameters.Builder().build())), null)
        // Snapshot taken so the final assert can prove no refused dialog wrote anything.
        val before = file.readText()
        tab("Limits")
        _get<LimitsView>().actions().addBtn._click()
        _get<LimitFormDialog>().apply {
            set("Currency" to rub, "Floor" to "100000000", "ClessFloor" to "0", "NO CVM" to "0", "Transaction" to "0", "CDV" to "0")
            // 100000000 is one above the accepted maximum.
            refuses("Floor", "Value must be in range 0..99999999. Given value: 100000000")
        }
        tab("PaySysParameters")
        _get<PaySysParametersView>().actions().addBtn._click()
        // "A0000000" is four bytes, one short of a RID.
        _get<PaySysParameterFormDialog>().apply { set("Type" to 1, "Rid" to "A0000000"); refuses("Rid", "The value must be 5 bytes long") }
        // refuses closed the add dialog, so the seeded system's Params can be opened.
        _get<PaySysParametersView>().clickRendered("Params", 0)
        _get<EmvParamsView>().actions(1).addBtn._click()
        // The new set keeps the kernel the form starts with, and it is refused because the AID
        // already holds a set with that kernel.
        _get<EmvParamFormDialog>().refuses("Kernel", "KernelId already exist")
        tab("MagParams")
        _get<MagParamsView>().run { iconBtn(VaadinIcon.PLUS)._click(); actions().addBtn._click() }
        _get<BinRangeFormDialog>().apply {
            set("Start" to "5", "End" to "4")
            refuses("Start", "Start value of the BIN range can't be greater then the end value. Start: 5. End: 4")
        }
        // Closed without Save, so none of the dialog's attempts are stored.
        _get<PaySysParametersDialog>().close()
        _get<MerchantsView>().selectRow(1)
        _get<EmvConfigurationView>().iconBtn(VaadinIcon.PLUS)._click()
        // M2 has no EMV configuration. Its empty CountryCode fails integer parsing, and the
        // parser's message is shown.
        _get<EmvFormDialog>().refuses("CountryCode", "For input string: \"\"")
        // No refused input may reach terminal.json.
        assertEquals(before, file.readText())
    }
}
