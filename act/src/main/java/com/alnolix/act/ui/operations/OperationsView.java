/*
 * Shows the shared OperationConfig collection in a grid with ID and entry-mode columns. Add, edit
 * and double-click open OperationFormDialog on the same grid and collection. Remove asks for
 * confirmation, then deletes the selected entry, saves the terminal configuration and refreshes
 * the grid.
 */
package com.alnolix.act.ui.operations;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.common.GridActions;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.configuration.operation.OperationConfig;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.Collection;

public class OperationsView extends VerticalLayout {

    private Grid<OperationConfig> grid = new Grid<>();
    private Collection<OperationConfig> operationConfigs;

    public OperationsView(Collection<OperationConfig> operationConfigs) {
        this.operationConfigs = operationConfigs;
        init();
    }

    private void init() {
        setPadding(false);
        setSizeFull();

        grid.addColumn(operationConfig -> operationConfig.getId().name()).setHeader("ID");
        // The column value is the decoded set of modes, rendered as its string form.
        grid.addColumn(operationConfig -> OperationUtil.intToEntryModes(operationConfig.getEntryModes())).setHeader("Entry Mode");

        grid.setItems(operationConfigs);
        grid.addItemDoubleClickListener(event -> openDialog(event.getItem()));

        GridActions actions = new GridActions(grid);

        actions.getAddBtn().addClickListener(event -> openDialog(null));
        // Edit and remove act on the first selected row only, and do nothing when no row is
        // selected.
        actions.getEditBtn().addClickListener(event ->
                grid.getSelectionModel().getFirstSelectedItem().ifPresent(this::openDialog));
        actions.getRemoveBtn().addClickListener(event ->
                grid.getSelectionModel().getFirstSelectedItem().ifPresent(operationConfig ->
                        Alert.openConfirmDelAlert(() -> {
                            // These steps run only after the user confirms; saving happens after
                            // removal so the deletion is persisted.
                            operationConfigs.remove(operationConfig);
                            ActService.saveTerminalConfiguration();
                            GridUtil.refreshAll(grid);
                        })));

        add(grid);
    }

    /**
     * A null config opens the dialog in create mode; otherwise the dialog edits the given entry.
     */
    private void openDialog(OperationConfig operationConfig) {
        OperationFormDialog dialog;
        if (operationConfig == null) {
            dialog = new OperationFormDialog(grid, operationConfigs);
        }
        else {
            dialog = new OperationFormDialog(grid, operationConfigs, operationConfig);
        }
        dialog.open();
    }
}
