/*
 * Provides a single dialog for creating or renaming a terminal configuration; the constructor used
 * sets the mode. The project constructor leaves terminalConfig null, which gives create mode with
 * an editable TID and a template picker. The configuration constructor gives edit mode, where the
 * TID is read-only and only the name can change. The OK handler validates in a fixed order, then
 * calls the service to create or rename, selects the result in the caller's grid and closes.
 */
package com.alnolix.act.ui.terminalconfig;

import com.alnolix.act.Project;
import com.alnolix.act.TerminalConfig;
import com.alnolix.act.TerminalConfigService;
import com.alnolix.act.ui.common.FormDialog;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.textfield.TextField;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminalConfigFormDialog extends FormDialog {
    private static final Logger logger = LoggerFactory.getLogger(TerminalConfigFormDialog.class);
    private Grid<TerminalConfig> grid;
    private Project project;
    private TerminalConfig terminalConfig;
    private TerminalConfigService terminalConfigService;

    public TerminalConfigFormDialog(TerminalConfigService terminalConfigService, Grid<TerminalConfig> grid,
                                    Project project) {
        this.terminalConfigService = terminalConfigService;
        this.grid = grid;
        this.project = project;
        setHeaderCaption("New Configuration");
        init();
    }

    public TerminalConfigFormDialog(TerminalConfigService terminalConfigService, Grid<TerminalConfig> grid,
                                    TerminalConfig terminalConfig) {
        this.terminalConfigService = terminalConfigService;
        this.grid = grid;
        this.terminalConfig = terminalConfig;
        // In edit mode the project comes from the configuration, so the duplicate-name check runs
        // against that configuration's own project.
        project = terminalConfig.getProject();
        setHeaderCaption("Edit Configuration");
        init();
    }

    private void init() {
        FormLayout form = new FormLayout();
        setForm(form);
        TextField cnField = new TextField();
        TextField tidField = new TextField();
        ComboBox<String> templateField = new ComboBox<>();

        form.addFormItem(cnField, "Configuration Name").getElement().getStyle().set("--vaadin-form-item-label-width", "10em");
        form.addFormItem(tidField, "TID").getElement().getStyle().set("--vaadin-form-item-label-width", "10em");

        // terminalConfig being null is the create-mode flag used here and again in the OK handler.
        // The template may be left empty, in which case a null value is passed on.
        if (terminalConfig==null) {
            templateField.setItems(terminalConfigService.getTemplates());
            form.addFormItem(templateField, "Template").getElement().getStyle().set("--vaadin-form-item-label-width", "10em");
        } else {
            cnField.setValue(terminalConfig.getConfigName());
            tidField.setReadOnly(true);
            tidField.setValue(terminalConfig.getTerminalConfiguration().getTid());
        }

        okBtn().addClickListener(event -> {
            // Errors from an earlier attempt are cleared before validating again, so stale
            // messages do not linger.
            resetField(cnField);
            resetField(tidField);
            // The name is trimmed before it is checked and saved, so "  cfg " becomes "cfg"; the
            // TID below is used as typed.
            String cn = cnField.getValue().trim();
            if (StringUtils.isBlank(cn)) {
                cnField.setErrorMessage("This field is required");
                cnField.setInvalid(true);
                return;
            }
            String tid = tidField.getValue();
            // TID is required only on create; in edit mode it is read-only and already filled.
            if (terminalConfig==null && StringUtils.isBlank(tid)) {
                tidField.setErrorMessage("This field is required");
                tidField.setInvalid(true);
                return;
            }
            // An unchanged name closes without calling the service. For example, renaming "cfg" to
            // " cfg " trims to "cfg" and just closes. Because this returns early, the check that
            // follows never reports the edited configuration as a duplicate of itself.
            if (terminalConfig != null &&
                    StringUtils.equals(terminalConfig.getConfigName(), cn)) {
                close();
                return;
            }
            if (terminalConfigService.existsTerminalConfigs(project, cn)) {
                cnField.setErrorMessage(String.format("Configuration with Configuration Name '%s' already exist", cn));
                cnField.setInvalid(true);
                return;
            }
            if (terminalConfig == null) {
                try {
                    // On success the field now holds the new configuration, which the grid selects
                    // below; it is also added to the project's in-memory list. Any failure is
                    // shown on the TID field and leaves the dialog open in create mode.
                    terminalConfig = terminalConfigService.createTerminalConfig(project, cn,tidField.getValue(), templateField.getValue());
                    project.getTerminalConfigs().add(terminalConfig);
                } catch (Exception e) {
                    tidField.setErrorMessage("Failed to create terminal configuration");
                    tidField.setInvalid(true);
                    logger.error("Failed to create terminal configuration", e);
                    return;
                }
            } else {
                try {
                    // Only IOException is caught here; other exceptions from the rename are not
                    // handled in this method.
                    terminalConfigService.renameTerminalConfig(terminalConfig, cn);
                } catch (IOException e) {
                    tidField.setErrorMessage("Failed to rename terminal configuration");
                    tidField.setInvalid(true);
                    logger.error("Failed to rename terminal configuration", e);
                    return;
                }
            }
            // The grid is refreshed, then deselected, then selected, so the created or renamed row
            // ends up as the only selection.
            grid.getDataProvider().refreshAll();
            grid.deselectAll();
            grid.select(terminalConfig);
            close();
        } );
    }

    /**
     * Clears both the message and the invalid flag so the field shows no error state.
     */
    private void resetField(TextField field) {
        field.setErrorMessage(null);
        field.setInvalid(false);
    }
}
