/*
 * Dialog that either adds a new integer ID with an empty currency map to the dynamic reader limits
 * map, or renames an existing ID while keeping its currency entries. On OK it rejects empty input
 * and IDs already in use, changes the map, then refreshes the grid and selects the resulting ID.
 */
package com.alnolix.act.ui.merchant.emv.paysys.emvparams;

import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.fields.IntField;
import com.alnolix.emv.common.DynamicReaderLimit;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class IdFormDialog extends FormDialog {

    private Grid<Integer> grid;
    private transient Map<Integer, Map<Currency, DynamicReaderLimit>> params;
    /**
     * Null means the dialog adds a new ID; otherwise this is the ID being renamed.
     */
    private Integer id;

    IdFormDialog(Grid<Integer> grid, Map<Integer, Map<Currency, DynamicReaderLimit>> params) {
        this.grid = grid;
        this.params = params;
        setHeaderCaption("New ID");
        init();
    }

    IdFormDialog(Grid<Integer> grid, Map<Integer, Map<Currency, DynamicReaderLimit>> params,
                 Integer id) {
        this.grid = grid;
        this.params = params;
        this.id = id;
        setHeaderCaption("Edit ID");
        init();
    }

    private void init() {
        FormLayout form = new FormLayout();
        setForm(form);

        IntField idField = new IntField();
        form.addFormItem(idField, "ID");

        if (id != null) {
            idField.setValue(id.toString());
        }
        idField.focus();

        okBtn().addClickListener(event -> {
            String fieldValue = idField.getValue();
            if (fieldValue.isEmpty()) {
                idField.setErrorMessage("Empty field");
                idField.setInvalid(true);
                return;
            }

            Integer newId = Integer.parseInt(fieldValue);
            // An ID clashes only if it belongs to another entry. Editing 5 and keeping 5 passes,
            // while changing 5 to 7 fails when 7 is already a key.
            if (!newId.equals(id) && params.containsKey(newId)) {
                idField.setErrorMessage("Already exist");
                idField.setInvalid(true);
                return;
            }

            try {
                if (id != null) {
                    if (newId.equals(id)) {
                        // No change
                        close();
                        return;
                    }

                    // Renaming moves the existing currency map to the new key, so its limits
                    // survive the change.
                    Map<Currency, DynamicReaderLimit> value = params.remove(id);
                    params.put(newId, value);
                } else {
                    params.put(newId, new HashMap<>());
                }
            } catch (Exception e) {
                idField.setErrorMessage(e.getMessage());
                idField.setInvalid(true);
                return;
            }

            grid.getDataProvider().refreshAll();
            // Selecting the ID fires ExpressPay3ParamForm's selection listener, which sets
            // currentId and reloads the currency grid for that ID.
            grid.select(newId);
            close();
        });
    }
}
