/*
 * Shows key tables in a fixed-width grid on the left and the keys of the selected table in a grid
 * on the right, each with add, edit and remove buttons. Selecting a table loads its key list into
 * the right grid and enables the key buttons. Clearing the selection empties that grid and
 * disables them. Removals change the shared lists in place, then save the keys configuration
 * through ActService and refresh the affected grid. The constructor builds both grids before it
 * selects the first table, so the selection listener finds the key actions already created.
 */
package com.alnolix.act.ui.keys;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.common.GridActions;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.config.json.model.KeyTableTransitionModel;
import com.alnolix.config.json.model.KeyTableTransitionModel.KeyLoadData;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.Grid.Column;
import com.vaadin.flow.component.grid.HeaderRow;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class KeysView extends HorizontalLayout {

	private Grid<KeyTableTransitionModel> keyTableGrid = new Grid<>();
	private Grid<KeyLoadData> keyLoadDataGrid = new Grid<>();

	/**
	 * Assigned in buildKeyLoadDataGrid but read by the key table selection listener, so it must
	 * exist before any table is selected.
	 */
	private GridActions keyLoadDataActions;

	/**
	 * The caller's list itself; removing a table here changes that list.
	 */
	private List<KeyTableTransitionModel> keyTables;

	public KeysView(List<KeyTableTransitionModel> keyTables) {
		this.keyTables = keyTables;

		init();
		
		// Runs after init so the selection listener can reach keyLoadDataActions; with an empty
		// list nothing is selected and the key buttons stay disabled.
		if(!keyTables.isEmpty())
			keyTableGrid.select(keyTables.get(0));	
			
	}

	private void init() {
		setPadding(false);
		setSizeFull();
		
		buildKeyTableGrid();
		buildKeyLoadDataGrid();
		add(keyTableGrid);
		add(keyLoadDataGrid);
	}

	private void buildKeyTableGrid() {

		keyTableGrid.setWidth("310px");
		keyTableGrid.setMinWidth("310px");
		keyTableGrid.setHeightFull();

		Column<KeyTableTransitionModel> keyTableNameColumn = keyTableGrid.addColumn(KeyTableTransitionModel::getTableId)
				.setHeader("Name");
		Column<KeyTableTransitionModel> keyTableRegionColumn = keyTableGrid.addColumn(KeyTableTransitionModel::getRegionId)
				.setHeader("Region");

		// The prepended row sits above the column headers, giving Name and Region one shared
		// caption.
		HeaderRow keyTableheaderRow = keyTableGrid.prependHeaderRow();
		keyTableheaderRow.join(keyTableNameColumn, keyTableRegionColumn).setText("KeyTable");

		keyTableGrid.setItems(keyTables);
						
		keyTableGrid.addItemDoubleClickListener(ev -> new KeyTableFormDialog(keyTableGrid, ev.getItem()).open());

		
		GridActions keyTableActions = new GridActions(keyTableGrid);

		// The dialog receives the whole keyTables list rather than a selected table.
		keyTableActions.getAddBtn().addClickListener(ev -> 
				new KeyTableFormDialog(keyTableGrid, keyTables).open()
		);

		
		// Edit and remove act only on the first selected table; with nothing selected the click
		// does nothing.
		keyTableActions.getEditBtn().addClickListener(ev -> 
		keyTableGrid.getSelectionModel().getFirstSelectedItem()
			.ifPresent(keyTable -> new KeyTableFormDialog(keyTableGrid, keyTable).open())
		);
		

		keyTableActions.getRemoveBtn().addClickListener(ev -> 
		keyTableGrid.getSelectionModel().getFirstSelectedItem()
			.ifPresent(keyTable -> Alert.openConfirmDelAlert(() ->{ 
				// The list is changed before saving, so the saved configuration and the refreshed
				// grid both lack the removed table.
				keyTables.remove(keyTable);
				ActService.saveKeysConfiguration();
				GridUtil.refreshAll(keyTableGrid);
			}))
		);

		// Show the keys of the selected key table; key actions only apply when a table is selected
		keyTableGrid.addSelectionListener(event -> {
			Optional<KeyTableTransitionModel> keyTable = event.getFirstSelectedItem();
			if(keyTable.isPresent()) {
				keyLoadDataGrid.setItems(keyTable.get().getKeys());
				keyLoadDataActions.setEnabled(true);
			} else {
				// An empty list is set rather than keeping the old rows, so keys of a deselected
				// table cannot stay on screen.
				keyLoadDataGrid.setItems(Collections.emptyList());
				keyLoadDataActions.setEnabled(false);
			}
		});
	}

	


	private void buildKeyLoadDataGrid() {
		keyLoadDataGrid.setHeightFull();
		keyLoadDataGrid.setWidthFull();

		Column<KeyLoadData> nameColumn = keyLoadDataGrid
				.addColumn(keyLoadData -> keyLoadData.getKey().getName())
				.setFlexGrow(1)
				.setHeader("Name");
		// Flex grow 0 keeps Algorithm, Master and Usage at their own width, while spare width is
		// shared 1+1+3+1+1 = 7 ways among the others, so Content gets 3/7 of it.
		Column<KeyLoadData> algoColumn = keyLoadDataGrid
				.addColumn(keyLoadData -> keyLoadData.getKey().getAlgo())
				.setFlexGrow(0)
				.setHeader("Algorithm");
		Column<KeyLoadData> masterColumn = keyLoadDataGrid
				.addColumn(keyLoadData -> keyLoadData.getKey().getMaster())
				.setFlexGrow(0)
				.setHeader("Master");
		Column<KeyLoadData> usageColumn = keyLoadDataGrid
				.addColumn(keyLoadData -> keyLoadData.getKey().getUsage())
				.setFlexGrow(0)
				.setHeader("Usage");
		Column<KeyLoadData> propertiesColumn = keyLoadDataGrid
				.addColumn(keyLoadData -> keyLoadData.getKey().getProperties())
				.setFlexGrow(1)
				.setHeader("Properties");
		Column<KeyLoadData> contentColumn = keyLoadDataGrid
				.addColumn(KeyUtil::contentAsString)
				.setFlexGrow(3)
				.setHeader("Content");
		Column<KeyLoadData> kcvColumn = keyLoadDataGrid
				.addColumn(KeyUtil::kcvAsString)
				.setFlexGrow(1)
				.setHeader("Kcv");
		Column<KeyLoadData> ksnColumn = keyLoadDataGrid
				.addColumn(KeyUtil::ksnAsString)
				.setFlexGrow(1)
				.setHeader("Ksn");

		HeaderRow headerRow = keyLoadDataGrid.prependHeaderRow();
		headerRow.join(nameColumn, algoColumn, masterColumn, usageColumn, propertiesColumn).setText("KeyInfo");
		headerRow.join(contentColumn, kcvColumn, ksnColumn).setText("KeyData");
		
		
		keyLoadDataGrid.addItemDoubleClickListener(ev -> new KeyFormDialog(keyLoadDataGrid, ev.getItem()).open());

		keyLoadDataActions = new GridActions(keyLoadDataGrid);
		// Stays disabled until a key table is selected, because keys always belong to a table.
		keyLoadDataActions.setEnabled(false);

		// New keys go into the selected table's key list; if no table is selected the button does
		// nothing.
		keyLoadDataActions.getAddBtn().addClickListener(ev -> 
		keyTableGrid.getSelectionModel().getFirstSelectedItem()
			.ifPresent(keyTable -> new KeyFormDialog(keyLoadDataGrid, keyTable.getKeys()).open())
			);

		keyLoadDataActions.getEditBtn().addClickListener(ev -> 
		keyLoadDataGrid.getSelectionModel().getFirstSelectedItem()
			.ifPresent(keyLoadData -> new KeyFormDialog(keyLoadDataGrid, keyLoadData).open())
		);

		// Needs both a selected key and a selected table; the key is removed from that table's
		// list, then the keys configuration is saved and the key grid refreshed.
		keyLoadDataActions.getRemoveBtn().addClickListener(ev -> 
		keyLoadDataGrid.getSelectionModel().getFirstSelectedItem()
			.ifPresent(keyLoadData -> keyTableGrid.getSelectionModel().getFirstSelectedItem()
				.ifPresent(keyTable -> Alert.openConfirmDelAlert(() -> {
					keyTable.getKeys().remove(keyLoadData);
					ActService.saveKeysConfiguration();
					GridUtil.refreshAll(keyLoadDataGrid);
				})))
		);



	}


}
