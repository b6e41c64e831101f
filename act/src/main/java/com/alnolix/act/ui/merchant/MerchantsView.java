/*
 * A merchant grid with add, edit and remove buttons on the left and the parameter tabs of the
 * selected merchant on the right. The grid's selection listener passes the selected merchant, or
 * null when none is selected, to the tabs. Removal changes the shared collection, saves the
 * terminal configuration and refreshes the grid. The dialogs opened from here receive the grid so
 * they can refresh it and select their result.
 */
package com.alnolix.act.ui.merchant;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.common.GridActions;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.configuration.merchant.MerchantConfiguration;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

import java.util.Collection;

public class MerchantsView extends HorizontalLayout {

	private Grid<MerchantConfiguration> merchantGrid = new Grid<MerchantConfiguration>();
	/**
	 * The caller's collection, changed in place by the add dialog and by removal.
	 */
	private Collection<MerchantConfiguration> merchants;
	
	private MerchantParamTabs merchantParamTabs = new MerchantParamTabs();
		
	public MerchantsView(Collection<MerchantConfiguration> merchants) {
		this.merchants = merchants;
		init();
		// Runs after init so the selection listener is registered; it selects the first merchant
		// in the collection's iteration order, and an empty collection selects nothing and leaves
		// the tabs empty.
		merchants.stream().findFirst().ifPresent(merchant -> merchantGrid.select(merchant));
	}

	private void init() {
		setSizeFull();
		setPadding(false);
		setSpacing(false);
		// The grid is added inside buildMerchantGrid before the tabs, so it appears on the left.
		buildMerchantGrid();	
		add(merchantParamTabs);
	}

	
	private void buildMerchantGrid() {
		merchantGrid.setWidth("310px");
		merchantGrid.setMinWidth("310px");
		merchantGrid.setHeightFull();
				
		// Column widths 140 + 80 + 80 = 300px fit the grid's 310px.
		merchantGrid.addColumn(MerchantConfiguration::getMid).setWidth("140px").setHeader("MID");		
		merchantGrid.addColumn(MerchantConfiguration::getMcc).setWidth("80px").setHeader("MCC");
		merchantGrid.addColumn(MerchantConfiguration::getKeyTable).setWidth("80px").setHeader("KeyTable");
		
				
		merchantGrid.setItems(merchants);	

		add(merchantGrid);
		
		merchantGrid.addItemDoubleClickListener(ev -> new MerchantFormDialog(merchantGrid, ev.getItem()).open());
		
		
		GridActions actions = new GridActions(merchantGrid);
						
		actions.getAddBtn().addClickListener(ev -> 
			new MerchantFormDialog(merchantGrid, merchants).open()
		);
				
		actions.getEditBtn().addClickListener(ev -> 
			merchantGrid.getSelectionModel().getFirstSelectedItem()
				.ifPresent(merchantConfiguration -> new MerchantFormDialog(merchantGrid, merchantConfiguration).open())
		);
		
		// Removes only the first selected merchant, and only after the delete confirmation.
		actions.getRemoveBtn().addClickListener(ev -> 
			merchantGrid.getSelectionModel().getFirstSelectedItem()
				.ifPresent(merchantConfiguration -> Alert.openConfirmDelAlert(() ->{
					merchants.remove(merchantConfiguration);
					ActService.saveTerminalConfiguration();
					GridUtil.refreshAll(merchantGrid);
				})));
		
		
		merchantGrid.addSelectionListener(ev ->{
			// orElse(null) on deselection makes the tabs clear their content.
			merchantParamTabs.setMerchant(ev.getFirstSelectedItem().orElse(null));			
		});

	}

}
