package com.alnolix.act.ui.common;

import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.HeaderRow;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * bar of the add / edit / remove buttons of a grid, put in a header row on top of the grid's columns
 * (so the grid needs its columns before the bar is made); the caller adds the click listeners
 */
public class GridActions extends HorizontalLayout {

    private Button addBtn = new Button(VaadinIcon.PLUS.create());
    private Button editBtn = new Button(VaadinIcon.EDIT.create());
    private Button removeBtn = new Button(VaadinIcon.TRASH.create());

    public GridActions(Grid<?> grid) {
        addClassName("grid-actions");
        setSpacing(false);
        for (Button button : new Button[]{addBtn, editBtn, removeBtn}) {
            button.addThemeVariants(ButtonVariant.LUMO_SMALL);
            add(button);
        }

        // A grid without columns has no header cells to hold the bar. The bar is then built but
        // not put in the grid.
        if (grid.getColumns().isEmpty()) {
            return;
        }
        // the new top row has one cell per column, or per group of columns joined in the row below
        HeaderRow row = grid.prependHeaderRow();
        List<HeaderRow.HeaderCell> cells = new ArrayList<>(row.getCells());
        // A single cell already spans the grid and is used as is. Several cells are joined into
        // one that spans all columns.
        HeaderRow.HeaderCell cell = cells.size() == 1 ? cells.get(0) : row.join(cells);
        // The bar fills the joined cell, so it spans the full width of the grid.
        cell.setComponent(this);
    }

    public Button getAddBtn() {
        return addBtn;
    }

    public Button getEditBtn() {
        return editBtn;
    }

    public Button getRemoveBtn() {
        return removeBtn;
    }
}
