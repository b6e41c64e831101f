/*
 * Dialog that adds one entry to a name-to-file map, or edits one by renaming it and replacing its
 * file. Passing a key selects edit mode and preloads the name and file from the map. On OK the
 * trimmed name must be non-blank and not used by another entry. In edit mode the old key is
 * removed before the new one is put, so a rename moves the entry. A pending upload is saved first;
 * then the map is updated, the terminal configuration saved and the grid refreshed.
 */
package com.alnolix.act.ui.merchant.receipt;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.fields.FileUploadField;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.textfield.TextField;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FilePropertyFormDialog extends FormDialog {
    private Grid<Map.Entry<String, String>> grid;
    private Map<String, String> properties;
    /**
     * Null in create mode; when it is set, the duplicate check lets the same name stand and the
     * old entry is removed before the new one is put.
     */
    private String propertyKey;

    public FilePropertyFormDialog(Grid<Map.Entry<String, String>> grid, Map<String, String> properties) {
        this.grid = grid;
        this.properties = properties;
        setHeaderCaption("New File");
        init();
    }

    public FilePropertyFormDialog(Grid<Map.Entry<String, String>> grid, Map<String, String> properties, String propertyKey) {
        this.grid = grid;
        this.properties = properties;
        this.propertyKey = propertyKey;
        setHeaderCaption("Edit File");
        init();
    }

    private void init() {
        FormLayout form = new FormLayout();
        setForm(form);

        TextField keyField = new TextField();
        keyField.setRequired(true);
        keyField.setRequiredIndicatorVisible(true);
        FileUploadField fileUploadField = new FileUploadField();

        form.addFormItem(keyField, "Name");
        form.addFormItem(fileUploadField, "File");

        if (propertyKey != null) {
            keyField.setValue(propertyKey);
            fileUploadField.setValue(properties.get(propertyKey));
        }

        okBtn().addClickListener(event -> {
            // Trimming means a name of only spaces counts as blank, and surrounding spaces never
            // reach the map key.
            String key = keyField.getValue().trim();

            if (StringUtils.isBlank(key)) {
                keyField.setInvalid(true);
                keyField.setErrorMessage("This field is required");
                return;
            }

            String alreadyErrMsg = String.format("File with name '%s' already exists", key);
            if (propertyKey == null && properties.containsKey(key)) {
                keyField.setInvalid(true);
                keyField.setErrorMessage(alreadyErrMsg);
                return;
            }
            // Edit mode: keeping the same name passes, for example editing 'logo' and leaving
            // 'logo'; renaming it to an existing 'header' fails.
            if (propertyKey != null &&
                    !StringUtils.equals(propertyKey, key) &&
                    properties.containsKey(key)) {
                keyField.setInvalid(true);
                keyField.setErrorMessage(alreadyErrMsg);
                return;
            }
            if (propertyKey != null) {
                properties.remove(propertyKey);
            }
            // Called before getValue, so any pending upload is stored before the field's value is
            // put into the map.
            fileUploadField.saveIfExistsBuffer();
            properties.put(key, fileUploadField.getValue());
            ActService.saveTerminalConfiguration();
            grid.getDataProvider().refreshAll();
            close();
        });
    }
}
