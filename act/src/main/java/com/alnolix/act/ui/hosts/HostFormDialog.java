/*
 * Shows a dialog that creates a host configuration or edits one in a shared collection. A binder
 * handles address, port and transport type. The password and P12 file fields are enabled by the
 * Secured checkbox and are read by hand outside the binder. On OK the handler checks every field,
 * builds a new plain or secured configuration from the bound values and replaces the old entry in
 * the collection. It then calls the listener, saves the terminal configuration and refreshes the
 * grid so that the new entry is selected.
 */
package com.alnolix.act.ui.hosts;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.act.ui.fields.FileUploadField;
import com.alnolix.act.ui.fields.IntField;
import com.alnolix.act.ui.fields.NotEmptyValidator;
import com.alnolix.act.ui.fields.RangeIntFieldSetter;
import com.alnolix.configuration.host.HostConfiguration;
import com.alnolix.configuration.host.SecuredHostConfiguration;
import com.alnolix.configuration.host.TransportType;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Hr;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;

import java.util.Collection;

import kotlin.ranges.IntRange;

import org.apache.commons.lang3.StringUtils;

public class HostFormDialog extends FormDialog {

    /**
     * This range is inclusive at both ends, 1 to 65535. It is used by the validator, by its
     * message and by the port setter.
     */
    private static IntRange portRange = new IntRange(1, 65535);

    private Grid<HostConfiguration> grid;
    private Collection<HostConfiguration> hosts;
    /**
     * This is null when creating. After a successful OK it is reassigned to the newly built
     * configuration.
     */
    private HostConfiguration host;

    private transient Listener listener;

    public HostFormDialog(Grid<HostConfiguration> grid, Collection<HostConfiguration> hosts, HostConfiguration host,
                          Listener listener) {
        this.grid = grid;
        this.hosts = hosts;
        this.host = host;
        this.listener = listener;
        init();
    }

    private void init() {
        if (host == null) {
            setHeaderCaption("New HostConfiguration");
        } else {
            setHeaderCaption("Edit HostConfiguration");
        }

        FormLayout form = new FormLayout();
        setForm(form);

        TextField addressField = new TextField();
        IntField portField = new IntField();
        Select<String> transportTypeField = new Select<>();
        transportTypeField.setItems(TransportType.BIN_LEN, TransportType.STX_ETX, TransportType.ASCII_BIN_LEN);

        PasswordField passwordField = new PasswordField();
        passwordField.setWidthFull();

        form.addFormItem(addressField, "Address");
        form.addFormItem(portField, "Port");
        form.addFormItem(transportTypeField, "Transport Type");

        Checkbox secured = new Checkbox();
        Hr hr = new Hr();
        hr.setWidthFull();
        form.add(hr);
        form.addFormItem(secured, "Secured");
        form.addFormItem(passwordField, "Password");

        FileUploadField p12FileField = new FileUploadField();
        p12FileField.setAcceptedFileTypes("application/x-pkcs12", ".p12");
        p12FileField.setAutoSave(false);
        p12FileField.setRequired(true);
        form.addFormItem(p12FileField, "P12File");

        Binder<HostConfiguration> binder = new Binder<>();
        binder.forField(addressField)
                .withValidator(NotEmptyValidator.of())
                .bind(
                    config -> config.getAddress(),
                    new FieldSetter<>("address"));
        binder.forField(portField)
                .withConverter(IntField.converter())
                .withValidator(
                    port -> portRange.contains(port),
                    "Value must be in range [" + portRange.getStart() + ", " + portRange.getEndInclusive() + "]")
                .bind(
                    config -> config.getPort(),
                    new RangeIntFieldSetter<>("port", portRange));
        binder.forField(transportTypeField)
                .withValidator(NotEmptyValidator.of())
                .bind(
                    config -> config.getTransportType(),
                    new FieldSetter<>("transportType"));

        // Existing values are loaded only when editing, so a new host starts with empty fields.
        if (host != null) {
            binder.readBean(host);
        }

        if (host instanceof SecuredHostConfiguration) {
            SecuredHostConfiguration securedHost = (SecuredHostConfiguration) host;
            // WARNING: passwordField is not bound
            passwordField.setValue(String.valueOf(securedHost.getPassword()));
            secured.setValue(true);
            p12FileField.setValue(securedHost.getP12FilePath());
        } else {
            secured.setValue(false);
            passwordField.setEnabled(false);
            p12FileField.setEnabled(false);
        }
        // Toggling Secured only enables or disables the two fields; values that were already typed
        // are kept.
        secured.addValueChangeListener(
                event -> {
                    passwordField.setEnabled(event.getValue());
                    p12FileField.setEnabled(event.getValue());
                });

        okBtn().addClickListener(
            event -> {

                // The bound fields are checked first. Secured fields are checked only after these
                // pass.
                if (binder.validate().hasErrors()) {
                    return;
                }

                if (secured.getValue()) {
                    // A blank password counts as missing, and it is flagged only while Secured is
                    // checked.
                    if (StringUtils.isBlank(passwordField.getValue())) {
                        passwordField.setErrorMessage("This field is required");
                        passwordField.setInvalid(true);
                    } else {
                        passwordField.setInvalid(false);
                    }

                    // The handler stops if the file field fails validation or if the password was
                    // flagged just above.
                    if (!p12FileField.validate() | passwordField.isInvalid()) {
                        return;
                    }

                    // The upload buffer is saved before the collection is touched, so if the save
                    // fails nothing changes.
                    if (!p12FileField.saveIfExistsBuffer()) {
                        return;
                    }
                }

                // The values are written into a fresh bean, so the original host object itself is
                // never changed.
                HostConfiguration hostBean = new HostConfiguration.Builder().build();
                binder.writeBeanIfValid(hostBean);

                // The old entry is removed before the new one is added, so an edit replaces the
                // host instead of adding a duplicate.
                if (host != null) {
                    hosts.remove(host);
                }
                // When Secured is off, the password and file values are ignored and a plain
                // configuration is built.
                if (secured.getValue()) {
                    host = new SecuredHostConfiguration.Builder(hostBean)
                            .setPassword(passwordField.getValue().toCharArray())
                            .setP12FilePath(p12FileField.getValue())
                            .build();
                } else {
                    host = new HostConfiguration.Builder(hostBean)
                            .build();
                }
                hosts.add(host);

                // The listener runs after the collection is updated, so it sees the new size.
                if (listener != null) {
                    listener.onOkClicked();
                }
                ActService.saveTerminalConfiguration();
                // Refreshing lets the grid pick up the changed collection. The dialog selects the
                // new host object that was just added.
                grid.getDataProvider().refreshAll();
                grid.deselectAll();
                grid.select(host);
                close();
            });
    }

    /**
     * The listener is called only after a successful OK, and it is called before the configuration
     * is saved.
     */
    interface Listener {
        void onOkClicked();
    }
}
