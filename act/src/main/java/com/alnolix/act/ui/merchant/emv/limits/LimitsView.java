/*
 * Lists the per-currency limits of a shared map in a grid and edits that map in place. Add, edit,
 * double-click and remove actions are wired to the grid. Add and edit open LimitFormDialog with
 * the same grid, map and autoSave flag, and the dialog does its own refresh. Remove deletes the
 * entry after confirmation, saves if autoSave is on, and refreshes the grid.
 */
package com.alnolix.act.ui.merchant.emv.limits;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.common.GridActions;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.emv.common.Limit;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.Currency;
import java.util.Map;

public class LimitsView extends VerticalLayout {
    private Grid<Map.Entry<Currency, Limit>> grid;
    private Map<Currency, Limit> limits;
    /**
     * Set after init() by the two-argument constructor. It is only read inside click handlers, so
     * the late assignment still reaches dialogs and removals.
     */
    private boolean autoSave = true;

    public LimitsView(Map<Currency, Limit> limits) {
        grid = new Grid<>();
        this.limits = limits;
        init();
    }

    public LimitsView(Map<Currency, Limit> limits, boolean autoSave) {
        this(limits);
        this.autoSave = autoSave;
    }

    private void init() {
        setSizeFull();
        setPadding(false);
        grid.addColumn(Map.Entry::getKey).setWidth("200px").setHeader("Currency");
        grid.addColumn(l -> l.getValue().getFloorLimit()).setHeader("Floor");
        grid.addColumn(l -> l.getValue().getClessFloorLimit()).setHeader("ClessFloor");
        grid.addColumn(l -> l.getValue().getNoCvmLimit()).setHeader("NO CVM");
        grid.addColumn(l -> l.getValue().getTransactionLimit()).setHeader("Transaction");
        grid.addColumn(l -> l.getValue().getCdvLimit()).setHeader("CDV");
        // The grid's rows are the map's own entries, keyed by currency.
        grid.setItems(limits.entrySet());
        grid.addItemDoubleClickListener(e -> openDialog(e.getItem().getKey()));

        GridActions actions = new GridActions(grid);
        actions.getAddBtn().addClickListener(e -> openDialog(null));
        actions.getEditBtn().addClickListener(e -> {
            grid.getSelectionModel().getFirstSelectedItem().ifPresent(m -> {
                openDialog(m.getKey());
            });
        });
        actions.getRemoveBtn().addClickListener(e -> {
            grid.getSelectionModel().getFirstSelectedItem().ifPresent(m -> {
                // The entry is removed, saved and refreshed only when the user confirms.
                Alert.openConfirmDelAlert(() -> {
                    limits.remove(m.getKey());
                    if (autoSave) {
                        ActService.saveTerminalConfiguration();
                    }
                    GridUtil.refreshAll(grid);
                });
            });
        });

        add(grid);
    }

    /**
     * A null currency opens the dialog in add mode; a key opens it in edit mode for that entry.
     */
    private void openDialog(Currency currency) {
        LimitFormDialog dialog;
        if (currency == null) {
            dialog = new LimitFormDialog(grid, limits);
        } else {
            dialog = new LimitFormDialog(grid, limits, currency);
        }
        dialog.setAutoSave(autoSave);
        dialog.open();
    }
}
