/*
 * Dialog that picks a currency from the JDK list and either adds it as a key of the shared
 * currency-to-limits map or renames an existing key. On OK it rejects an empty choice or a
 * currency already in the map. It then moves or creates the entry, refreshes the grid and selects
 * the currency.
 */
package com.alnolix.act.ui.merchant.emv.paysys.emvparams;

import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.emv.common.DynamicReaderLimit;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;

import java.util.Currency;
import java.util.Map;

public class CurrencyFormDialog extends FormDialog {
    private Grid<Currency> currencyGrid;
    private transient Map<Currency, DynamicReaderLimit> currencies;
    private Currency currency;

    public CurrencyFormDialog(Grid<Currency> currencyGrid,
                              Map<Currency, DynamicReaderLimit> currencies) {
        this.currencyGrid = currencyGrid;
        this.currencies = currencies;
        setHeaderCaption("New currency");
        init();
    }

    public CurrencyFormDialog(Grid<Currency> currencyGrid, Map<Currency, DynamicReaderLimit> currencies,
                              Currency currency) {
        this.currencyGrid = currencyGrid;
        this.currencies = currencies;
        this.currency = currency;
        setHeaderCaption("Edit currency");
        init();
    }

    private void init() {
        FormLayout form = new FormLayout();
        setForm(form);

        ComboBox<Currency> currencyField = new ComboBox<>();
        currencyField.setItems(Currency.getAvailableCurrencies());

        form.addFormItem(currencyField, "Currency");


        if (currency != null) currencyField.setValue(currency);

        okBtn().addClickListener(event -> {
            Currency newCurrency = currencyField.getValue();
            if (newCurrency == null) {
                currencyField.setErrorMessage("Empty field");
                currencyField.setInvalid(true);
                return;
            }

            // Reference comparison works because Currency keeps one instance per currency code.
            // Keeping the edited currency itself is allowed: editing EUR and leaving EUR passes
            // this check and simply closes below.
            if (newCurrency != currency && currencies.containsKey(newCurrency)) {
                currencyField.setErrorMessage("Already exist");
                currencyField.setInvalid(true);
                return;
            }

            try {
                if (currency != null) {
                    if (newCurrency == currency) {
                        close();
                        return;
                    }

                    // Renaming keeps the limits: the value removed under the old key, say USD, is
                    // stored under the new key, say EUR.
                    DynamicReaderLimit value = currencies.remove(currency);
                    currencies.put(newCurrency, value);
                } else {
                    // A new currency starts with default limits from an empty builder.
                    currencies.put(newCurrency, new DynamicReaderLimit.Builder().build());

                }
            } catch (Exception e) {
                // Any failure from the map update is shown on the field, and the dialog stays open
                // without refreshing the grid.
                currencyField.setErrorMessage(e.getMessage());
                currencyField.setInvalid(true);
                return;
            }

            currencyGrid.getDataProvider().refreshAll();
            currencyGrid.select(newCurrency);

            close();
        });
    }

}
