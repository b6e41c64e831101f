/*
 * Shows a dialog that creates or edits one per-currency limit entry in a map it shares with the
 * caller. The two-argument constructor opens an empty form, and the one taking a currency loads
 * that currency's limit into the fields. Five long fields are bound through a Binder with range
 * converters, and the currency is picked from every currency the JVM knows. On OK the currency is
 * checked for presence and duplicates and the fields are validated. A new Limit is then filled and
 * stored, the configuration is saved if autoSave is on, and the caller's grid is refreshed with
 * the stored row selected.
 */
package com.alnolix.act.ui.merchant.emv.limits;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.fields.LongField;
import com.alnolix.emv.common.Limit;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.data.binder.BinderValidationStatus;

import java.util.Currency;
import java.util.Map;

import kotlin.ranges.LongRange;

public class LimitFormDialog extends FormDialog {
    /**
     * Each range is passed both to the field's converter and to the setter delegate; the NO CVM
     * and CDV fields reuse the contactless range.
     */
    private static LongRange FLOOR_LIMIT_RANGE = new LongRange(Limit.FLOOR_LIMIT_MIN, Limit.FLOOR_LIMIT_MAX);
    private static LongRange CLESS_LIMIT_RANGE = new LongRange(Limit.CLESS_LIMIT_MIN, Limit.CLESS_LIMIT_MAX);
    private static LongRange TRANSACTION_LIMIT_RANGE = new LongRange(Limit.TRANSACTION_LIMIT_MIN, Limit.TRANSACTION_LIMIT_MAX);

    private Grid<Map.Entry<Currency, Limit>> grid;
    private Map<Currency, Limit> limits;
    /**
     * Null means add mode. Otherwise it holds the key being edited, which is also what is replaced
     * on OK.
     */
    private Currency currency;
    /**
     * When false, OK only updates the map and grid, and ActService.saveTerminalConfiguration is
     * not called.
     */
    private boolean autoSave = true;

    public LimitFormDialog(Grid<Map.Entry<Currency, Limit>> grid, Map<Currency, Limit> limits) {
        this.grid = grid;
        this.limits = limits;
        setHeaderCaption("New Limit");
        init();
    }

    public LimitFormDialog(Grid<Map.Entry<Currency, Limit>> grid, Map<Currency, Limit> limits, Currency currency) {
        this.grid = grid;
        this.limits = limits;
        this.currency = currency;
        setHeaderCaption("Edit Limit");
        init();
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    private void init() {
        FormLayout form = new FormLayout();
        setForm(form);

        ComboBox<Currency> currencyField = new ComboBox<>();
        currencyField.setItems(Currency.getAvailableCurrencies());
        LongField floorField = new LongField();
        LongField clessFloorField = new LongField();
        LongField noCvmField = new LongField();
        LongField transactionField = new LongField();
        LongField cdvLimitField = new LongField();

        form.addFormItem(currencyField, "Currency");
        form.add(new H5("Limit"));
        form.addFormItem(floorField, "Floor");
        form.addFormItem(clessFloorField, "ClessFloor");
        form.addFormItem(noCvmField, "NO CVM");
        form.addFormItem(transactionField, "Transaction");
        form.addFormItem(cdvLimitField, "CDV");

        Binder<Limit> limitBinder = new Binder<>();
        limitBinder.forField(floorField)
                .withConverter(LongField.converter(FLOOR_LIMIT_RANGE))
                .bind(Limit::getFloorLimit, (limit, fl) -> LongField.setLongDelegate(limit, "floorLimit", fl, FLOOR_LIMIT_RANGE));
        limitBinder.forField(clessFloorField)
                .withConverter(LongField.converter(CLESS_LIMIT_RANGE))
                .bind(Limit::getClessFloorLimit, (limit, cfl) -> LongField.setLongDelegate(limit, "clessFloorLimit", cfl, CLESS_LIMIT_RANGE));
        limitBinder.forField(noCvmField)
                .withConverter(LongField.converter(CLESS_LIMIT_RANGE))
                .bind(Limit::getNoCvmLimit, (limit, ncl) -> LongField.setLongDelegate(limit, "noCvmLimit", ncl, CLESS_LIMIT_RANGE));
        limitBinder.forField(transactionField)
                .withConverter(LongField.converter(TRANSACTION_LIMIT_RANGE))
                .bind(Limit::getTransactionLimit, (limit, tl) -> LongField.setLongDelegate(limit, "transactionLimit", tl, TRANSACTION_LIMIT_RANGE));
        limitBinder.forField(cdvLimitField)
                .withConverter(LongField.converter(CLESS_LIMIT_RANGE))
                .bind(Limit::getCdvLimit, (limit, cdv) -> LongField.setLongDelegate(limit, "cdvLimit", cdv, CLESS_LIMIT_RANGE));

        // Only edit mode preloads values. readBean copies them into the fields without tying the
        // stored Limit to the binder, so cancelling leaves the map untouched.
        if (currency != null) {
            currencyField.setValue(currency);
            limitBinder.readBean(limits.get(currency));
        }

        okBtn().addClickListener(e -> {
            Currency selectedCurrency = currencyField.getValue();
            if (selectedCurrency == null) {
                currencyField.setInvalid(true);
                currencyField.setErrorMessage("This field is required");
                return;
            }

            String alreadyErrMsg = String.format("Currency '%s' already exists", selectedCurrency);
            // In add mode any existing key is rejected.
            if (currency == null && limits.containsKey(selectedCurrency)) {
                currencyField.setInvalid(true);
                currencyField.setErrorMessage(alreadyErrMsg);
                return;
            }

            // In edit mode, keeping the same currency passes. Moving to another key that already
            // exists is rejected: editing EUR and picking USD fails when USD is present, while
            // picking EUR again passes.
            if (currency != null && !currency.equals(selectedCurrency) && limits.containsKey(selectedCurrency)) {
                currencyField.setInvalid(true);
                currencyField.setErrorMessage(alreadyErrMsg);
                return;
            }

            BinderValidationStatus<Limit> status = limitBinder.validate();
            // Returning leaves the dialog open with the binder's errors shown on the fields.
            if (status.hasErrors()) {
                return;
            }

            // Values are written into a fresh Limit rather than the stored one, so the entry is
            // replaced, not mutated.
            Limit limit = new Limit.Builder().build();
            limitBinder.writeBeanIfValid(limit);
            // Removing the old key first keeps a currency change from leaving the previous entry
            // behind.
            if (currency != null) limits.remove(currency);
            limits.put(selectedCurrency, limit);

            if (autoSave) {
                ActService.saveTerminalConfiguration();
            }
            grid.getDataProvider().refreshAll();
            grid.deselectAll();
            // Comparing with == works because Currency keeps at most one instance per currency
            // code. This reselects the row the user just saved.
            limits.entrySet().stream()
                    .filter(kv -> kv.getKey() == selectedCurrency)
                    .findFirst()
                    .ifPresent(m -> grid.select(m));
            close();
        });
    }
}
