/*
 * Dialog that adds a property when propertyKey is null, or edits and can rename the property under
 * propertyKey. It validates the trimmed key, writes into the shared map, saves if autoSave is set,
 * then selects the resulting entry in the grid.
 */
package com.alnolix.act.ui.properties;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.common.GridUtil;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.textfield.TextField;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PropertyFormDialog extends FormDialog {

    private Grid<Map.Entry<String, String>> grid;
    private Map<String, String> properties;
    /**
     * The key being edited, or null for a new property. The null check chooses the caption, the
     * prefill and the duplicate rule.
     */
    private String propertyKey;

    private boolean autoSave = true;

    public PropertyFormDialog(Grid<Map.Entry<String, String>> grid,
                              Map<String, String> properties,
                              String propertyKey) {
        this.grid = grid;
        this.properties = properties;
        this.propertyKey = propertyKey;
        init();
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    private void init() {
        if (propertyKey == null) {
            setHeaderCaption("New Property");
        } else {
            setHeaderCaption("Edit Property");
        }

        FormLayout form = new FormLayout();
        setForm(form);

        TextField keyField = new TextField();
        keyField.setRequired(true);
        keyField.setRequiredIndicatorVisible(true);
        TextField valueField = new TextField();
        form.addFormItem(keyField, "Key");
        form.addFormItem(valueField, "Value");

        if (propertyKey != null) {
            keyField.setValue(propertyKey);
            // Prefills from the current map, so the form shows what the grid shows.
            valueField.setValue(properties.get(propertyKey));
        }
        okBtn().addClickListener(event -> {
            // Both key and value are trimmed before saving, so " a " is stored as "a".
            String key = keyField.getValue().trim();
            String value = valueField.getValue().trim();
            if (StringUtils.isBlank(key)) {
                keyField.setInvalid(true);
                keyField.setErrorMessage("This field is required");
                return;
            }
            String alreadyErrMsg = String.format("Property with key '%s' already exists", key);
            // A new property may not reuse any existing key.
            if (propertyKey == null && properties.containsKey(key)) {
                keyField.setInvalid(true);
                keyField.setErrorMessage(alreadyErrMsg);
                return;
            }
            // When editing, a key kept unchanged is allowed, but renaming onto another existing
            // key is rejected. For example, editing "a" to "b" fails if "b" exists, while editing
            // "a" to "a" just overwrites the value.
            if (propertyKey != null && !StringUtils.equals(propertyKey, key)
                            && properties.containsKey(key)) {
                keyField.setInvalid(true);
                keyField.setErrorMessage(alreadyErrMsg);
                return;
            }
            // Removing the old key first turns an edit with a changed key into a rename instead of
            // leaving both keys.
            if (propertyKey != null) properties.remove(propertyKey);
            properties.put(key, value);
            if (autoSave) {
                ActService.saveTerminalConfiguration();
            }
            // Finds the map's own entry for the key, because the grid rows are map entries and the
            // new pair object would not match them.
            properties.entrySet().stream()
                    .filter(s -> StringUtils.equals(s.getKey(), key))
                    .findFirst()
                    .ifPresent(entry -> GridUtil.select(grid, entry));
            close();
        });
    }
}
