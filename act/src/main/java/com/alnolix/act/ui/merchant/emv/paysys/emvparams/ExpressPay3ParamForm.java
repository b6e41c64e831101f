/*
 * Extends the generic EMV parameter form with ExpressPay3 fields: a one-byte terminal capabilities
 * value, a four-byte transaction capabilities value, and an editor for dynamic reader limits keyed
 * first by an integer ID and then by currency. The limits editor chains two grids and a dialog.
 * Selecting an ID fills the currency grid, and each currency row opens a dialog on its
 * DynamicReaderLimit. currentId carries the ID selection into every currency handler. The two byte
 * fields go through a Binder that is only read at start, so their edits reach the parameters
 * object only when writeBeanIfValid runs after the base form's own write.
 */
package com.alnolix.act.ui.merchant.emv.paysys.emvparams;

import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.common.GridActions;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.act.ui.fields.ByteArrayField;
import com.alnolix.act.ui.fields.ByteArrayFieldSetter;
import com.alnolix.act.ui.fields.ByteField;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.emv.common.DynamicReaderLimit;
import com.alnolix.emv.common.RandomSelectionThreshold;
import com.alnolix.emv.common.cless.parameters.ExpressPay3Parameters;
import com.alnolix.emv.common.parameters.EmvParameters;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.data.binder.Binder;

import java.util.Collections;
import java.util.Currency;
import java.util.Map;
import java.util.Optional;

public class ExpressPay3ParamForm extends EmvParametersForm {

    private static final String COLUMN_WIDTH = "105px";
    /**
     * These are the nested limits taken from the parameters object in initParams. The ID grid, the
     * currency grid and their dialogs all read and change this map. initForm reads it, so
     * initParams has to have run before initForm.
     */
    private transient Map<Integer, Map<Currency, DynamicReaderLimit>> params;
    /**
     * This is the ID chosen in idGrid, or null when none is chosen. The currency grid's handlers
     * look up params.get(currentId) at the moment they are clicked.
     */
    private Integer currentId;
    private Grid<Integer> idGrid = new Grid<>();
    private Grid<Currency> currenciesGrid = new Grid<>();
    /**
     * Kept as a field because the ID grid's selection listener toggles its Add button.
     */
    private GridActions currencyActions;
    private Binder<ExpressPay3Parameters> binder;

    ExpressPay3ParamForm(ExpressPay3Parameters parameters) {
        super(parameters);
        initForm();
    }

    @Override
    protected void initParams() {
        // With no parameters supplied, a new ExpressPay3 set is built with a default random
        // selection threshold, so the rest of the form has an object to work on.
        if (emvParameters == null) {
            emvParameters = new ExpressPay3Parameters.Builder()
                    .setRandomThreshold(new RandomSelectionThreshold.Builder().build()).build();
        }
        params = ((ExpressPay3Parameters) emvParameters).getDynamicLimits();

    }

    private void initForm() {
        ByteField terminalCapabilitiesField = new ByteField();
        ByteArrayField terminalTransactionCapabilitiesField = new ByteArrayField();
        HorizontalLayout dynamicReaderLimits = new HorizontalLayout();
        dynamicReaderLimits.setPadding(false);
        dynamicReaderLimits.setSpacing(false);
        dynamicReaderLimits.setMargin(false);
        dynamicReaderLimits.setWidthFull();
        dynamicReaderLimits.setHeight("200px");
        // Both grids must exist before any ID is selected. The ID grid's selection listener uses
        // currencyActions, which only buildCurrencyGrid creates.
        buildIdGrid(dynamicReaderLimits);
        buildCurrencyGrid(dynamicReaderLimits);

        // Preselects the first ID in the key set's iteration order so the currency grid starts
        // filled. With no IDs, the currency grid stays empty and its Add button stays disabled.
        if (!params.keySet().isEmpty()) {
            idGrid.select((Integer) params.keySet().toArray()[0]);
        }

        add(new H5("ExpressPay3 Parameters"));
        addFormItem(terminalCapabilitiesField, "TerminalConfig Capabilities");

        addFormItem(terminalTransactionCapabilitiesField, "Terminal Transaction Capabilities");
        // An empty label in the caption slot turns the second label into a section title above the
        // limits grids.
        addFormItem(new Label(""), new Label("Dynamic Reader Limits"));
        add(dynamicReaderLimits);

        binder = new Binder<>();
        binder.forField(terminalCapabilitiesField).withConverter(ByteField.converter())
                .bind(ExpressPay3Parameters::getTerminalCapabilities,
                        new FieldSetter<ExpressPay3Parameters, Byte>("terminalCapabilities"));
        // The converter and the setter both take a length of 4 and have to be changed together.
        binder.forField(terminalTransactionCapabilitiesField)
                .withConverter(ByteArrayField.converter(4))
                .bind(ExpressPay3Parameters::getTerminalTransactionCapabilities,
                        new ByteArrayFieldSetter<ExpressPay3Parameters>(
                                "terminalTransactionCapabilities", 4));
        // readBean only copies values into the fields, and the binder is not attached to the bean.
        // Field edits therefore stay in the form until writeBeanIfValid.
        binder.readBean((ExpressPay3Parameters) emvParameters);
    }

    private void buildIdGrid(HorizontalLayout dynamicReaderLimits) {
        idGrid.setHeightFull();
        idGrid.setWidth(COLUMN_WIDTH);
        dynamicReaderLimits.add(idGrid);

        idGrid.setItems(params.keySet());
        idGrid.addColumn(Integer::intValue).setWidth(COLUMN_WIDTH).setHeader("ID");
        idGrid.addItemDoubleClickListener(
                event -> new IdFormDialog(idGrid, params, event.getItem()).open());
        GridActions idActions = new GridActions(idGrid);
        idActions.getAddBtn()
                .addClickListener(event -> new IdFormDialog(idGrid, params).open());
        idActions.getEditBtn().addClickListener(event -> idGrid.getSelectionModel()
                .getFirstSelectedItem()
                .ifPresent(id -> new IdFormDialog(idGrid, params, id).open()));
        idActions.getRemoveBtn().addClickListener(event -> idGrid.getSelectionModel()
                .getFirstSelectedItem()
                .ifPresent(id -> Alert.openConfirmDelAlert(() -> {
                    params.remove(id);
                    GridUtil.refreshAll(idGrid);
                })));

        // currentId is set before the currency items are replaced. The currency Add button is
        // enabled only while an ID is selected.
        idGrid.addSelectionListener(event -> {
            Optional<Integer> selectedId = event.getFirstSelectedItem();
            if (selectedId.isPresent()) {
                currencyActions.getAddBtn().setEnabled(true);
                currentId = selectedId.get();
                currenciesGrid.setItems(params.get(currentId).keySet());
            } else {
                currencyActions.getAddBtn().setEnabled(false);
                currentId = null;
                currenciesGrid.setItems(Collections.emptyList());
            }
        });
    }

    private void buildCurrencyGrid(HorizontalLayout dynamicReaderLimits) {
        currenciesGrid.setHeightFull();
        currenciesGrid.setWidth("210px");
        dynamicReaderLimits.add(currenciesGrid);

        // Each currency is shown as its string form, which for Currency is its ISO 4217 code.
        currenciesGrid.addColumn(item -> item).setWidth(COLUMN_WIDTH).setHeader("Currency");
        currenciesGrid.addComponentColumn(currency -> {
            Button dynamicLimitsBtn = new Button(VaadinIcon.ELLIPSIS_DOTS_H.create());
            dynamicLimitsBtn.addThemeVariants(
                    ButtonVariant.LUMO_SMALL,
                    ButtonVariant.LUMO_TERTIARY);
            dynamicLimitsBtn.setHeight("5px");
            // The lookup runs at click time with the current currentId, so the dialog edits the
            // limit of this currency under whichever ID is selected at that moment.
            dynamicLimitsBtn.addClickListener(
                    event -> new DynamicLimitsDialog(
                            params.get(currentId).get(currency)).open());
            return dynamicLimitsBtn;
        }).setWidth("50px").setHeader("DynamicLimits");
        currenciesGrid.addItemDoubleClickListener(
                event -> new CurrencyFormDialog(currenciesGrid, params.get(currentId), event.getItem()).open());
        currencyActions = new GridActions(currenciesGrid);
        // Starts disabled because no ID is selected yet, and params.get(currentId) would find no
        // currency map.
        currencyActions.getAddBtn().setEnabled(false);
        currencyActions.getAddBtn()
                .addClickListener(event -> new CurrencyFormDialog(currenciesGrid, params.get(currentId)).open());
        currencyActions.getEditBtn().addClickListener(event -> currenciesGrid.getSelectionModel()
                .getFirstSelectedItem()
                .ifPresent(currency -> new CurrencyFormDialog(currenciesGrid, params.get(currentId),
                        currency).open()));
        currencyActions.getRemoveBtn().addClickListener(event -> currenciesGrid.getSelectionModel()
                .getFirstSelectedItem()
                .ifPresent(currency -> Alert.openConfirmDelAlert(() -> {
                    // Deletes the currency and its limit from the selected ID's map only; other
                    // IDs keep their entries.
                    params.get(currentId).remove(currency);
                    GridUtil.refreshAll(currenciesGrid);
                })));

    }

    @Override
    public boolean validate() {
        // The binder is checked only when the base form's fields pass, because && stops at the
        // first false.
        return super.validate() && binder.validate().isOk();
    }

    @Override
    public EmvParameters writeBeanIfValid() throws IllegalAccessException {
        EmvParameters emvParameters = super.writeBeanIfValid();
        // The base form returns null when its own fields are invalid, and in that case this form
        // writes nothing.
        if (emvParameters == null) return null;
        // The binder writes the two byte fields into the same object the base form filled, so the
        // caller gets one combined parameter set.
        binder.writeBeanIfValid((ExpressPay3Parameters) emvParameters);
        return emvParameters;
    }
}
