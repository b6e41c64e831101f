/*
 * Lists host configurations from a shared collection in a grid and opens the form dialog to add or
 * edit them. The grid and the collection are passed to each dialog, which changes the collection
 * and refreshes the grid itself. The Add button stays enabled only while the collection is empty.
 */
package com.alnolix.act.ui.hosts;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.common.GridActions;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.configuration.host.HostConfiguration;
import com.alnolix.configuration.host.SecuredHostConfiguration;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.Collection;

public class HostsView extends VerticalLayout {

    private Grid<HostConfiguration> grid = new Grid<>();
    private Collection<HostConfiguration> hosts;

    public HostsView(Collection<HostConfiguration> hosts) {
        this.hosts = hosts;
        init();
    }

    private void init() {
        setSizeFull();
        setPadding(false);

        grid.setSizeFull();
        grid.addColumn(
            config -> config.getAddress()
        ).setHeader("Address");
        grid.addColumn(
            config -> config.getPort()
        ).setHeader("Port");
        grid.addColumn(
            config -> config.getTransportType()
        ).setHeader("Transport Type");
        // Plain configurations have no file, so their cell is empty.
        grid.addColumn(
                config -> {
                    if (config instanceof SecuredHostConfiguration) {
                        return ((SecuredHostConfiguration) config).getP12FilePath();
                    }
                    return "";
                }
        ).setHeader("P12FilePath");
        grid.setItems(hosts);
        // A double click edits the item without a listener, because editing does not change how
        // many hosts there are.
        grid.addItemDoubleClickListener(
                event -> openDialog(event.getItem(), null));

        GridActions actions = new GridActions(grid);
        Button addButton = actions.getAddBtn();
        addButton.addClickListener(
            event -> openDialog(null, () -> toggleAddButton(addButton)));
        toggleAddButton(addButton);
        actions.getEditBtn().addClickListener(
            event -> grid.getSelectionModel().getFirstSelectedItem()
                .ifPresent(hostConfiguration -> openDialog(hostConfiguration, null)));
        actions.getRemoveBtn().addClickListener(
            event -> grid.getSelectionModel().getFirstSelectedItem().ifPresent(hostConfiguration -> Alert.openConfirmDelAlert(() -> {
                    hosts.remove(hostConfiguration);
                    toggleAddButton(addButton);
                    ActService.saveTerminalConfiguration();
                    GridUtil.refreshAll(grid);
                })));

        add(grid);
    }

    private void openDialog(HostConfiguration hostConfiguration, HostFormDialog.Listener listener) {
        HostFormDialog dialog = new HostFormDialog(grid, hosts, hostConfiguration, listener);
        dialog.open();
    }

    /**
     * The button is enabled only for an empty collection. With one host it is off, and removing
     * that host turns it back on.
     */
    private void toggleAddButton(Button button) {
        if (hosts.isEmpty()) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
    }
}
