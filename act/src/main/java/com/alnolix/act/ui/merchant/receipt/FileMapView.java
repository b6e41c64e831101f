/*
 * Grid editor for a map of names to file values, one row per entry, backed directly by the map's
 * entry set. Add, edit and double-click open FilePropertyFormDialog on the same map, and that
 * dialog writes and saves the entries itself. Remove deletes the key after confirmation, saves the
 * terminal configuration and refreshes the grid. An optional label becomes a header row joined
 * over both columns.
 */
package com.alnolix.act.ui.merchant.receipt;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.common.GridActions;
import com.alnolix.act.ui.common.GridUtil;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.Map;

public class FileMapView extends VerticalLayout {
    /**
     * Items are the map's own entry set, so changes made to the map show after a refresh.
     */
    private Grid<Map.Entry<String, String>> grid = new Grid<>();
    private Map<String, String> properties;
    private String label;

    public FileMapView(Map<String, String> properties) {
        this(properties, null);
    }

    public FileMapView(Map<String, String> properties, String label) {
        this.properties = properties;
        this.label = label;

        init();
    }

    private void init() {
        setPadding(false);
        setSizeFull();

        Grid.Column<Map.Entry<String, String>> keyColumn = grid
                .addColumn(Map.Entry::getKey)
                .setHeader("Name");

        Grid.Column<Map.Entry<String, String>> valueColumn = grid
                .addColumn(Map.Entry::getValue)
                .setHeader("File");

        // With no label, the grid has only the column headers.
        if (label != null) {
            grid.prependHeaderRow()
                    .join(keyColumn, valueColumn)
                    .setText(label);
        }
        grid.setItems(this.properties.entrySet());

        grid.addItemDoubleClickListener(                event -> new FilePropertyFormDialog(grid, this.properties, event.getItem().getKey()).open());

        GridActions actions = new GridActions(grid);

        actions.getAddBtn().addClickListener(event ->
                new FilePropertyFormDialog(grid, this.properties).open());

        actions.getEditBtn().addClickListener(event ->
                grid.getSelectionModel().getFirstSelectedItem().ifPresent(property ->
                        new FilePropertyFormDialog(grid, this.properties, property.getKey()).open()));

        actions.getRemoveBtn().addClickListener(event ->
                grid.getSelectionModel().getFirstSelectedItem().ifPresent(property ->
                        Alert.openConfirmDelAlert(() -> {
                            this.properties.remove(property.getKey());
                            ActService.saveTerminalConfiguration();
                            GridUtil.refreshAll(grid);
                        })));
        add(grid);
    }
}
