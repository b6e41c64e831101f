/*
 * Dialog that creates or edits a merchant's EMV configuration: terminal type, country code and
 * optional terminal capabilities, whose two byte fields are enabled only while a checkbox is
 * ticked. Two binders, one for the configuration and one for the capabilities, are filled from any
 * existing configuration when the dialog is built. On OK both are validated and a capabilities
 * object is built or dropped according to the checkbox. The configuration is then created or
 * updated by reflective field writes plus the binder's setters, the terminal configuration is
 * saved and the dialog closes.
 */
package com.alnolix.act.ui.merchant.emv;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.fields.ByteArrayField;
import com.alnolix.act.ui.fields.ByteArrayFieldSetter;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.act.ui.fields.IntField;
import com.alnolix.act.ui.fields.TerminalTypeSelect;
import com.alnolix.configuration.merchant.MerchantConfiguration;
import com.alnolix.emv.common.TerminalCapabilities;
import com.alnolix.emv.common.configuration.EmvConfiguration;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.html.Hr;
import com.vaadin.flow.data.binder.Binder;

import org.apache.commons.lang3.reflect.FieldUtils;

public class EmvFormDialog extends FormDialog {

    private MerchantConfiguration merchantConfiguration;
    private EmvConfiguration emvConfiguration;
    /**
     * Replaced on every successful OK by a new object or null, never edited in place.
     */
    private TerminalCapabilities terminalCapabilities;

    public EmvFormDialog(MerchantConfiguration merchantConfiguration) {
        super();

        this.merchantConfiguration = merchantConfiguration;
        emvConfiguration = merchantConfiguration.getEmvConfiguration();

        setHeaderCaption("New EmvConfiguration");

        init();
    }

    private void init() {
        FormLayout form = new FormLayout();
        form.setId("emv-configuration-form");
        setForm(form);

        TerminalTypeSelect terminalTypeField = new TerminalTypeSelect();
        IntField countryCodeField = new IntField();
        ByteArrayField terminalCapabilitiesCommon = new ByteArrayField();
        ByteArrayField terminalCapabilitiesAdditional = new ByteArrayField();

        form.addFormItem(terminalTypeField, "TerminalType");
        form.addFormItem(countryCodeField, "CountryCode");

        Checkbox terminalCapabilitiesCheckbox = new Checkbox();
        Hr hr = new Hr();
        hr.setWidthFull();
        form.add(hr);
        form.addFormItem(terminalCapabilitiesCheckbox, "TerminalCapabilities");
        // Keeps both capability fields' enabled state in step with the checkbox.
        terminalCapabilitiesCheckbox.addValueChangeListener(
                event -> {
                    terminalCapabilitiesCommon.setEnabled(event.getValue());
                    terminalCapabilitiesAdditional.setEnabled(event.getValue());
                });

        form.addFormItem(terminalCapabilitiesCommon, "Common");
        // In the bindings below, each capability field's converter and setter get the same
        // argument, 3 for common and 5 for additional, so reading and writing agree.
        form.addFormItem(terminalCapabilitiesAdditional, "Additional");

        /*
         *
         * EmvConfiguration parameter
         *
         */

        // EmvConfiguration binder
        Binder<EmvConfiguration> binder = new Binder<>();

        /*
         *
         * Bind terminalType
         */

        binder.forField(terminalTypeField)
                .withConverter(TerminalTypeSelect.converter())
                .bind(EmvConfiguration::getTerminalType, new FieldSetter<>("terminalType"));

        /*
         *
         * Bind countryCode
         */

        binder.forField(countryCodeField)
                .withConverter(IntField.converter())
                .bind(EmvConfiguration::getCountryCode, new FieldSetter<>("countryCode"));

        /*
         *
         * TerminalCapabilities parameter
         *
         */

        // TerminalCapabilities binder
        Binder<TerminalCapabilities> terminalCapabilitiesBinder = new Binder<>();

        /*
         *
         * Bind TerminalCapabilities common
         */

        terminalCapabilitiesBinder.forField(terminalCapabilitiesCommon)
                .withConverter(ByteArrayField.converter(3))
                .bind(TerminalCapabilities::getCommon,
                        new ByteArrayFieldSetter<>("common", 3));

        /*
         *
         * Bind TerminalCapabilities additional
         */

        terminalCapabilitiesBinder.forField(terminalCapabilitiesAdditional).withConverter(ByteArrayField.converter(5))
                .bind(TerminalCapabilities::getAdditional,
                        new ByteArrayFieldSetter<>("additional", 5));

        if (null != emvConfiguration) {
            binder.readBean(emvConfiguration);

            // Set terminalCapabilities
            terminalCapabilities = emvConfiguration.getTerminalCapabilities();
            if (null != terminalCapabilities) {
                // Read bean from merchant configuration
                terminalCapabilitiesBinder.readBean(terminalCapabilities);
                // Setting true fires the value listener above, which enables both fields.
                terminalCapabilitiesCheckbox.setValue(true);
            }
        }

        // Needed when the checkbox stays false, because no change event fires then; for a new
        // configuration both fields start disabled.
        terminalCapabilitiesCommon.setEnabled(terminalCapabilitiesCheckbox.getValue());
        terminalCapabilitiesAdditional.setEnabled(terminalCapabilitiesCheckbox.getValue());

        okBtn().addClickListener(event -> {
            // The single | evaluates both validations, so errors from both binders are shown at
            // once instead of stopping after the first.
            if (binder.validate().hasErrors() | terminalCapabilitiesBinder.validate().hasErrors()) {
                return;
            }

            if (terminalCapabilitiesCheckbox.getValue()) {
                // A fresh object is built and filled from the fields each time, so the previous
                // capabilities object is left unchanged.
                terminalCapabilities = new TerminalCapabilities.Builder().build();
                terminalCapabilitiesBinder.writeBeanIfValid(terminalCapabilities);
            } else {
                // An unticked checkbox clears the capabilities, also on an existing configuration.
                terminalCapabilities = null;
            }

            if (null == emvConfiguration) {
                // Built with only the capabilities; terminal type and country code are written by
                // the binder further down, after it is stored in the merchant configuration.
                emvConfiguration = new EmvConfiguration.Builder()
                        .setTerminalCapabilities(terminalCapabilities)
                        .build();

                try {
                    // Set EmvConfiguration into MerchantConfiguration
                    FieldUtils.writeField(merchantConfiguration, "emvConfiguration", emvConfiguration, true);

                } catch (IllegalAccessException e) {
                    // A failed reflective write returns before saving and leaves the dialog open.
                    return;
                }
            } else {
                try {
                    // Set TerminalCapabilities into EmvConfiguration
                    FieldUtils.writeField(emvConfiguration, "terminalCapabilities", terminalCapabilities, true);

                } catch (IllegalAccessException e) {
                    return;
                }
            }

            // Writes terminal type and country code through the FieldSetter bindings into
            // whichever configuration is now stored.
            binder.writeBeanIfValid(emvConfiguration);

            // Save terminal configuration
            ActService.saveTerminalConfiguration();

            // Closing removes the dialog from the UI, which fires the detach listener that
            // EmvConfigurationView waits on after adding.
            close();
        });
    }
}
