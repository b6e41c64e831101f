package com.alnolix.act.ui.common;

import com.vaadin.flow.component.grid.Grid;

public class GridUtil {

    /**
     * shows the current items of the grid's backing collection
     */
    public static void refreshAll(Grid<?> grid) {
        grid.getDataProvider().refreshAll();
    }

    /**
     * shows the current items and selects the item (only it)
     */
    public static <T> void select(Grid<T> grid, T item) {
        // Refreshes before selecting, so the item is among the shown items.
        refreshAll(grid);
        // Clears the old selection first, so in multi-select mode only this item stays selected.
        grid.deselectAll();
        grid.select(item);
    }
}
