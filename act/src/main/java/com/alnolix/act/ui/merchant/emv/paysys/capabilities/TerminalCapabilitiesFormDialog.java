/*
 * Lets the user edit the terminal capabilities held by an EmvPaySysParameters object: three common
 * bytes and five additional bytes. A Vaadin Binder loads the current capabilities into two
 * byte-array fields when the dialog is built. When OK is clicked and validation passes, the code
 * makes sure a capabilities object exists first, using reflection to set the
 * "terminalCapabilities" field to an empty built instance if needed. It then writes the form into
 * that object and closes the dialog.
 */
package com.alnolix.act.ui.merchant.emv.paysys.capabilities;

import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.fields.ByteArrayField;
import com.alnolix.act.ui.fields.ByteArrayFieldSetter;
import com.alnolix.emv.common.TerminalCapabilities;
import com.alnolix.emv.common.configuration.EmvPaySysParameters;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.data.binder.Binder;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminalCapabilitiesFormDialog extends FormDialog {
    private static final Logger logger = LoggerFactory.getLogger(TerminalCapabilitiesFormDialog.class);
    private EmvPaySysParameters emvPaySysParameters;

    public TerminalCapabilitiesFormDialog(EmvPaySysParameters emvPaySysParameters) {
        this.emvPaySysParameters = emvPaySysParameters;
        setHeaderCaption("TerminalCapabilities");
        init();
    }

    private void init() {
        FormLayout form = new FormLayout();
        setForm(form);

        ByteArrayField common = new ByteArrayField();
        form.addFormItem(common, "Common");
        ByteArrayField additional = new ByteArrayField();
        form.addFormItem(additional, "Additional");

        Binder<TerminalCapabilities> binder = new Binder<>();
        // Both the converter and the setter get the length 3 for common capabilities, and the
        // additional capabilities below use 5.
        binder.forField(common)
                .withConverter(ByteArrayField.converter(3))
                .bind((TerminalCapabilities bean) -> bean.getCommon(),
                        new ByteArrayFieldSetter<>("common", 3));
        binder.forField(additional)
                .withConverter(ByteArrayField.converter(5))
                .bind((TerminalCapabilities bean) -> bean.getAdditional(),
                        new ByteArrayFieldSetter<>("additional", 5));
        // When the parameters have no capabilities yet, this reads null, and Binder clears both
        // fields so the dialog starts empty.
        binder.readBean(emvPaySysParameters.getTerminalCapabilities());

        okBtn().addClickListener(event -> {
            // On validation errors the handler returns and the dialog stays open for correction.
            if (binder.validate().hasErrors())
                return;
            // create an empty TerminalCapabilities before writing the form into it
            if (emvPaySysParameters.getTerminalCapabilities() == null) {
                // Reflection with forced access sets the field even though there is no setter call
                // here; if it fails, the failure is only logged at debug level.
                try {
                    FieldUtils.writeField(emvPaySysParameters,
                            "terminalCapabilities",
                            new TerminalCapabilities.Builder().build(),
                            true);
                } catch (IllegalAccessException e) {
                    logger.debug(String.format("[init] %s %s", e.getClass(), e.getMessage()));
                    logger.debug("[init] Can't write field: terminalCapabilities");
                }
            }
            // The object is fetched again here, so a capabilities object created just above is the
            // one that receives the values.
            binder.writeBeanIfValid(emvPaySysParameters.getTerminalCapabilities());
            close();
        });
    }
}
