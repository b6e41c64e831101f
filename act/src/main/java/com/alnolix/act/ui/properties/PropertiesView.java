/*
 * Shows a String-to-String map as an editable key/value grid whose rows are the map's own entries.
 * Add, edit and double click open a PropertyFormDialog on the same map. Remove deletes the key
 * directly after confirmation. When autoSave is on, each change calls
 * ActService.saveTerminalConfiguration.
 */
package com.alnolix.act.ui.properties;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.common.GridActions;
import com.alnolix.act.ui.common.GridUtil;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.Map;

public class PropertiesView extends VerticalLayout {

    private Grid<Map.Entry<String, String>> grid = new Grid<>();

    /**
     * The map that every action changes. The listeners read this field, so after setItems they
     * work on the new map.
     */
    private Map<String, String> properties;

    private String label;
    private GridActions actions;

    /**
     * Applied to a dialog when it opens. Changing it later does not affect a dialog already open.
     */
    private boolean autoSave = true;

    public PropertiesView(Map<String, String> properties) {
        this(properties, null);
    }

    public PropertiesView(Map<String, String> properties, String label) {
        this.properties = properties;
        this.label = label;
        init();
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    /**
     * Replaces the backing map and refreshes the grid.
     */
    public void setItems(Map<String, String> properties) {
        this.properties = properties;
        grid.setItems(properties.entrySet());
        grid.getDataProvider().refreshAll();
    }

    private void init() {
        setPadding(false);
        setSizeFull();

        Grid.Column keyColumn = grid.addColumn(Map.Entry::getKey).setHeader("Key");
        Grid.Column valueColumn = grid.addColumn(Map.Entry::getValue).setHeader("Value");

        if (label != null) {
            // Adds an extra header row above the column titles, with one cell spanning both
            // columns that shows the label.
            grid.prependHeaderRow().join(keyColumn, valueColumn).setText(label);
        }

        grid.setItems(properties.entrySet());
        grid.addItemDoubleClickListener(event -> {
            openDialog(event.getItem().getKey());
        });
        actions = new GridActions(grid);
        actions.getAddBtn().addClickListener(event -> {
            openDialog(null);
        });
        actions.getEditBtn().addClickListener(event -> {
            grid.getSelectionModel().getFirstSelectedItem().ifPresent(entry -> {
                openDialog(entry.getKey());
            });
        });
        actions.getRemoveBtn().addClickListener(event -> {
            grid.getSelectionModel().getFirstSelectedItem().ifPresent(entry -> {
                Alert.openConfirmDelAlert(() -> {
                    // The grid rows are live entries of the map, so removing the key and
                    // refreshing is enough to drop the row.
                    properties.remove(entry.getKey());
                    if (autoSave) {
                        ActService.saveTerminalConfiguration();
                    }
                    GridUtil.refreshAll(grid);
                });
            });
        });
        add(grid);
    }

    @Override
    public void setEnabled(boolean enabled) {
        grid.setEnabled(enabled);
        actions.setEnabled(enabled);
    }

    private void openDialog(String key) {
        PropertyFormDialog dialog = new PropertyFormDialog(grid, properties, key);
        dialog.setAutoSave(autoSave);
        dialog.open();
    }
}
