/*
 * Shows a string map as a two-column key/value grid with add, edit and remove buttons; a double
 * click on a row also opens edit. The grid's items are the map's live entry set, so changes made
 * to the map appear after a refresh. Add and edit both open a PropertyFormDialog on the same map,
 * passing null for add and the row's key for edit. Removal asks for confirmation first.
 */
package com.alnolix.act.ui.keys;

import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.common.GridActions;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.act.ui.properties.PropertyFormDialog;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.Map;

public class KeyPropertiesView extends VerticalLayout {

  private Grid<Map.Entry<String, String>> grid = new Grid<>();

  private Map<String, String> properties;

  private String label;

  public KeyPropertiesView(Map<String, String> properties, String label) {
    this.properties = properties;
    this.label = label;
    init();
  }

  private void init() {
    setHeight("200px");
    setPadding(false);
    setSizeFull();

    Grid.Column<Map.Entry<String, String>> keyColumn =
        grid.addColumn(Map.Entry::getKey).setHeader("Key");
    Grid.Column<Map.Entry<String, String>> valueColumn =
        grid.addColumn(Map.Entry::getValue).setHeader("Value");
    if (label != null) {
      // An optional caption that spans both columns above their headers.
      grid.prependHeaderRow().join(keyColumn, valueColumn).setText(label);
    }
    grid.setItems(properties.entrySet());

    grid.addItemDoubleClickListener(
            event -> openDialog(event.getItem().getKey()));

    GridActions actions = new GridActions(grid);
    actions
        .getAddBtn()
        .addClickListener(
            event -> openDialog(null));
    actions
        .getEditBtn()
        .addClickListener(
                event ->
                    grid.getSelectionModel()
                        .getFirstSelectedItem()
                        .ifPresent(entry -> openDialog(entry.getKey())));
    actions
        .getRemoveBtn()
        .addClickListener(
                event ->
                    grid.getSelectionModel()
                        .getFirstSelectedItem()
                        .ifPresent(
                            entry ->
                                Alert.openConfirmDelAlert(
                                    () -> {
                                      // Removing from the map also drops the entry from the entry
                                      // set backing the grid, and refreshAll then redraws it.
                                      properties.remove(entry.getKey());
                                      GridUtil.refreshAll(grid);
                                    })));

    add(grid);
  }

  private void openDialog(String propertyKey) {
    PropertyFormDialog dialog = new PropertyFormDialog(grid, properties, propertyKey);
    // Auto-save is switched off for this dialog; KeyFormDialog saves the keys configuration itself
    // on OK.
    dialog.setAutoSave(false);
    dialog.open();
  }
}
