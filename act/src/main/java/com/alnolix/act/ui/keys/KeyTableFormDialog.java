/*
 * Dialog that creates or edits a key table's table ID and region. One Binder maps the two required
 * text fields, and in edit mode it is preloaded from the given table. On OK a valid form is
 * written into the existing table, or into a new table with an empty key list that is then
 * appended to keyTables. The keys configuration is then saved and the grid selects the table
 * before the dialog closes.
 */
package com.alnolix.act.ui.keys;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.act.ui.fields.NotEmptyValidator;
import com.alnolix.config.json.model.KeyTableTransitionModel;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;

import java.util.ArrayList;
import java.util.List;

public class KeyTableFormDialog extends FormDialog {

  private Grid<KeyTableTransitionModel> grid;

  private List<KeyTableTransitionModel> keyTables;

  private KeyTableTransitionModel keyTable;

  /**
   * Add mode: keyTable is created only on OK and then appended to keyTables.
   */
  public KeyTableFormDialog(
      Grid<KeyTableTransitionModel> grid, List<KeyTableTransitionModel> keyTables) {
    this.grid = grid;
    this.keyTables = keyTables;
    setHeaderCaption("New KeyTable");
    init();
  }

  /**
   * Edit mode: keyTables stays null, so the edited table is not added to the list a second time.
   */
  public KeyTableFormDialog(Grid<KeyTableTransitionModel> grid, KeyTableTransitionModel keyTable) {
    this.grid = grid;
    this.keyTable = keyTable;
    setHeaderCaption("Edit KeyTable");
    init();
  }

  private void init() {
    FormLayout form = new FormLayout();
    setForm(form);

    TextField keyTableNameField = new TextField();
    TextField keyTableRegionField = new TextField();

    form.addFormItem(keyTableNameField, "TableID");
    form.addFormItem(keyTableRegionField, "Region");

    Binder<KeyTableTransitionModel> binder = new Binder<>();
    binder
        .forField(keyTableNameField)
        .withValidator(NotEmptyValidator.of())
        .bind(KeyTableTransitionModel::getTableId, new FieldSetter<>("tableId"));
    binder
        .forField(keyTableRegionField)
        .withValidator(NotEmptyValidator.of())
        .bind(KeyTableTransitionModel::getRegionId, new FieldSetter<>("regionId"));

    if (keyTable != null) {
      binder.readBean(keyTable);
    }

    okBtn()
        .addClickListener(
                event -> {
                  // Invalid input keeps the dialog open with the validator messages shown.
                  if (binder.validate().hasErrors()) {
                    return;
                  }
                  if (keyTable == null) {
                    // The empty strings are overwritten by the binder below, and the new table
                    // starts with no keys.
                    keyTable = new KeyTableTransitionModel("", "", new ArrayList<>());
                  }
                  binder.writeBeanIfValid(keyTable);
                  if (keyTables != null) {
                    keyTables.add(keyTable);
                  }
                  // Saving comes after the table is written and, in add mode, listed, so the save
                  // includes it.
                  ActService.saveKeysConfiguration();
                  GridUtil.select(grid, keyTable);
                  close();
                });
  }
}
