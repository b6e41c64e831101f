/*
 * Dialog that bulk-creates terminal configurations from an uploaded CSV task file and a chosen
 * template. The results show up in a grid supplied by the caller. The OK handler parses the
 * upload, checks both inputs, and creates one configuration per row through TerminalConfigService.
 * Each created configuration is added to the project's list and selected in the grid. Failures are
 * collected by CN and handed to the optional ErrorListener after every row has been tried.
 */
package com.alnolix.act.ui.terminalconfig;

import com.alnolix.act.Project;
import com.alnolix.act.TerminalConfig;
import com.alnolix.act.TerminalConfigService;
import com.alnolix.act.model.TerminalConfigurationRequestPojo;
import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.fields.FileUploadField;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BulkTerminalConfigFormDialog extends FormDialog {
    private static final Logger logger = LoggerFactory.getLogger(BulkTerminalConfigFormDialog.class);

    private Grid<TerminalConfig> grid;
    private Project project;
    private TerminalConfigService terminalConfigService;
    private ErrorListener listener;

    public BulkTerminalConfigFormDialog(TerminalConfigService terminalConfigService, Project project, Grid<TerminalConfig> grid, ErrorListener listener) {
        this.terminalConfigService = terminalConfigService;
        this.project = project;
        this.grid = grid;
        this.listener = listener;
        setHeaderCaption("New Configurations");
        init();
    }

    private void init() {
        FormLayout form = new FormLayout();
        setForm(form);

        FileUploadField taskUploadField = new FileUploadField(project.getPath());
        taskUploadField.setAcceptedFileTypes(".csv");
        taskUploadField.setAutoSave(false);

        ComboBox<String> templateField = new ComboBox<>();

        form.addFormItem(taskUploadField, "Task file");
        templateField.setItems(terminalConfigService.getTemplates());
        form.addFormItem(templateField, "Template").getElement().getStyle().set("--vaadin-form-item-label-width", "10em");

        // A CSV with no data rows is reported before the template is checked. Each early return
        // keeps the dialog open so the user can correct the input.
        okBtn().addClickListener(event -> {
            List<TerminalConfigurationRequestPojo> requestPojoList;

            try {
                requestPojoList = CSVBulkTerminalConfigurationParser.parse(taskUploadField.getUpload().getUploadInputStream());
                if (requestPojoList.isEmpty()) {
                    setErrorMessage("Task file field is required");
                    return;
                }
            } catch (IOException e) {
                logger.error("Failed to parse csv task file", e);
                setErrorMessage("Failed to parse csv task file");
                return;
            }

            String template = templateField.getValue();
            if (template == null) {
                templateField.setInvalid(true);
                templateField.setErrorMessage("Template field is required");
                return;
            }

            // Clears the earlier selection, so after the loop only the configurations created by
            // this import are selected.
            grid.deselectAll();

            // Keyed by CN, so two failing rows with the same CN leave one entry holding the later
            // row's message.
            Map<String, String> errors = new HashMap<>();
            for (TerminalConfigurationRequestPojo request : requestPojoList) {
                try {
                    TerminalConfig terminalConfig = terminalConfigService.createTerminalConfig(project, template, request);
                    // Only rows that were actually created reach these lines; failed rows leave
                    // the project list and grid selection untouched.
                    project.getTerminalConfigs().add(terminalConfig);
                    grid.select(terminalConfig);
                } catch (AlreadyExistException e) {
                    errors.put(request.getCn(), "Already exist");
                    logger.error("Terminal configuration already exist", e);
                } catch (IOException e) {
                    errors.put(request.getCn(), "Failed to create");
                    logger.error("Failed to create terminal configuration", e);
                }
            }

            // The listener may be null, and it is not called when every row succeeded.
            if (listener != null && !errors.isEmpty()) {
                listener.onImportError(errors);
            }

            grid.getDataProvider().refreshAll();
            // The dialog closes even when some rows failed, and those failures reach the user only
            // through the listener.
            close();
        });
    }

    /**
     * Receives CN-to-message pairs for the rows that could not be created.
     */
    interface ErrorListener {
        void onImportError(Map<String, String> errors);
    }
}
