/*
 * Edits the top-level parameters of a terminal configuration (tid, currencies, card wait timeout,
 * batches to keep) together with a nested dialect options view. The fields are loaded from a
 * builder copy and stay read-only until Edit is pressed. Save validates all three binders, and
 * only then writes the values into the live configuration and persists it. Cancel reloads the form
 * from a fresh copy of the live configuration. The PacketConfiguration tab is shown only for a
 * matching dialect.
 */
package com.alnolix.act.ui.terminalconfig;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.act.ui.fields.IntField;
import com.alnolix.act.ui.fields.NotEmptyValidator;
import com.alnolix.act.ui.fields.TimeoutField;
import com.alnolix.configuration.batch.BatchOptions;
import com.alnolix.configuration.card.CardOptions;
import com.alnolix.configuration.terminal.TerminalConfiguration;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;

import java.util.Currency;

import org.apache.commons.lang3.StringUtils;
import org.vaadin.gatanaso.MultiselectComboBox;

public class TerminalParamsView extends VerticalLayout {

    /**
     * Live configuration that Save writes into; formBean is a builder copy that only feeds the
     * form, so edits reach the live object only on Save.
     */
    private TerminalConfiguration terminalConfiguration;
    private TerminalConfiguration formBean;
    private FormLayout form = new FormLayout();
    private MultiselectComboBox<Currency> currenciesSelect = new MultiselectComboBox<>();

    /**
     * There are three binders because card options and batch options are separate nested objects,
     * each read and written on its own.
     */
    private Binder<TerminalConfiguration> binder = new Binder<>();
    private Binder<CardOptions> cardOptionsBinder = new Binder<>();
    private Binder<BatchOptions> batchOptionsBinder = new Binder<>();

    private Button editBtn = new Button("Edit", VaadinIcon.EDIT.create());
    private Button cancelBtn = new Button("Cancel");
    private Button saveBtn = new Button("Save");

    private Tab packetTab;

    public TerminalParamsView(TerminalConfiguration terminalConfig, Tab packetTab) {
        this.terminalConfiguration = terminalConfig;
        this.formBean = new TerminalConfiguration.Builder(terminalConfig).build();
        this.packetTab = packetTab;
        init();
    }

    private void init() {
        form.setMaxWidth("800px");
        add(form);

        DialectOptionsView dialectOptionsView = new DialectOptionsView(terminalConfiguration.getDialectOptions());

        TextField tidField = new TextField("Tid");
        binder.forField(tidField)
                .withValidator(NotEmptyValidator.of())
                .bind(o -> o.getTid(), new FieldSetter<>("tid"));

        currenciesSelect.setLabel("Currencies");
        // Offers every currency the JDK knows; the chosen set is copied into the configuration by
        // hand on Save, not through a binder.
        currenciesSelect.setItems(Currency.getAvailableCurrencies());

        TimeoutField cardTimeoutField = new TimeoutField("CardWaitTimeout (milliseconds)");
        cardOptionsBinder.forField(cardTimeoutField)
                .withConverter(TimeoutField.converter())
                .bind(o -> o.getCardWaitTimeout(), new FieldSetter<>("cardWaitTimeout"));

        IntField batchesToKeepField = new IntField("BatchesToKeep");
        batchOptionsBinder.forField(batchesToKeepField)
                .withConverter(IntField.converter())
                .bind(o -> o.getBatchesToKeep(), new FieldSetter<>("batchesToKeep"));

        setPacketTabVisibility();

        form.add(dialectOptionsView, tidField, currenciesSelect, cardTimeoutField, batchesToKeepField);
        setFormBean();
        HorizontalLayout actions = new HorizontalLayout(editBtn, cancelBtn, saveBtn);
        saveBtn.addThemeVariants(ButtonVariant.LUMO_PRIMARY);

        setFormReadOnly(true);

        editBtn.addClickListener(event -> {
            setFormReadOnly(false);
            dialectOptionsView.onEditStart();
        });

        saveBtn.addClickListener(event -> {
            // non-short-circuit so every binder shows its validation errors
            if (!binder.validate().hasErrors()
                    & !cardOptionsBinder.validate().hasErrors()
                    & !batchOptionsBinder.validate().hasErrors()) {
                binder.writeBeanIfValid(terminalConfiguration);
                cardOptionsBinder.writeBeanIfValid(terminalConfiguration.getCardOptions());
                batchOptionsBinder.writeBeanIfValid(terminalConfiguration.getBatchOptions());
                // Clearing and then adding replaces the contents in place rather than swapping the
                // collection object.
                terminalConfiguration.getCurrencies().clear();
                terminalConfiguration.getCurrencies().addAll(currenciesSelect.getValue());

                // Dialect options are applied before the save call, and packet tab visibility is
                // recomputed afterwards because the dialect may have changed.
                dialectOptionsView.onEditComplete(terminalConfiguration);
                ActService.saveTerminalConfiguration();
                setPacketTabVisibility();
                setFormReadOnly(true);
            }
        });

        cancelBtn.addClickListener(event -> {
            // Discards edits by copying the current live configuration, including earlier saves,
            // and re-reading that copy into the form.
            this.formBean = terminalConfiguration.builder().build();
            dialectOptionsView.onEditCancel();
            setFormBean();
            setFormReadOnly(true);
        });

        add(actions);
    }

    private void setPacketTabVisibility() {
        // Checks whether the dialect is a case-insensitive substring of TPTP_DIALECT, not the
        // reverse: tptp or TPTP_DIALECT shows the tab, while TPTP_DIALECT_X or a null dialect
        // hides it.
        packetTab.setVisible(StringUtils.containsIgnoreCase("TPTP_DIALECT", terminalConfiguration.getDialectOptions().getDialect()));
    }

    private void setFormBean() {
        // readBean copies values into the fields without binding the bean, so formBean stays
        // unchanged while the user types.
        binder.readBean(formBean);
        cardOptionsBinder.readBean(formBean.getCardOptions());
        batchOptionsBinder.readBean(formBean.getBatchOptions());
        // Deselecting first drops currencies left over from an earlier read before the copy's set
        // is selected.
        currenciesSelect.deselectAll();
        currenciesSelect.select(formBean.getCurrencies());
    }

    private void setFormReadOnly(boolean readOnly) {
        form.getChildren()
                .forEach(c -> {
                    // Only direct form children implementing HasValue are toggled here; the
                    // dialect options view is told of edit start, save and cancel through its own
                    // callbacks.
                    if (c instanceof HasValue) {
                        HasValue<?, ?> hasValue = (HasValue<?, ?>) c;
                        hasValue.setReadOnly(readOnly);
                    }
                });

        // Edit is shown only in read-only mode, and Save and Cancel only while editing.
        editBtn.setVisible(readOnly);
        saveBtn.setVisible(!readOnly);
        cancelBtn.setVisible(!readOnly);
    }
}
