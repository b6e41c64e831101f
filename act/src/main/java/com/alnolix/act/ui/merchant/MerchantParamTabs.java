/*
 * A tab strip above a content area that shows the EMV configuration, receipt or properties view of
 * the current merchant. Each tab change and each setMerchant call clears the area and builds a
 * fresh view for the selected index, so views never outlive a merchant switch. With no merchant
 * the area stays empty.
 */
package com.alnolix.act.ui.merchant;

import com.alnolix.act.ui.merchant.emv.EmvConfigurationView;
import com.alnolix.act.ui.merchant.receipt.ReceiptView;
import com.alnolix.act.ui.properties.PropertiesView;
import com.alnolix.configuration.merchant.MerchantConfiguration;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;
import com.vaadin.flow.component.tabs.TabsVariant;

import java.util.HashMap;
import java.util.Map;

public class MerchantParamTabs extends VerticalLayout {

	private MerchantConfiguration merchant;
			
	private Map<Tab, Component> tabsMap = new HashMap<>();
	
	/**
	 * Holds at most one view at a time, replaced on every tab or merchant change.
	 */
	private VerticalLayout content = new VerticalLayout();
	
	private Tabs tabs = new Tabs();
	
	public MerchantParamTabs() {
		init();
	}

	private void init() {
		setSpacing(false);
		setSizeFull();
		getStyle().set("padding-bottom", "0");
		
		content.setPadding(false);
		content.setSpacing(false);
		content.setSizeFull();

		tabs.addThemeVariants(TabsVariant.LUMO_SMALL);

		Tab emvConfigurationTab = new Tab("EmvConfiguration");
		Tab receiptTab = new Tab("Receipt");
		Tab propertiesTab = new Tab("Properties");
		tabs.add(emvConfigurationTab, receiptTab, propertiesTab);
		tabsMap.put(emvConfigurationTab, new VerticalLayout());
		tabsMap.put(receiptTab, new VerticalLayout());
		tabsMap.put(propertiesTab, new VerticalLayout());
		
		add(tabs);
		add(content);
		
		tabs.addSelectedChangeListener(ev ->{
				selectTab(ev.getSource().getSelectedIndex());				
		});
		
		
	}
	
	/**
	 * Rebuilds the currently selected tab, so switching merchants keeps the same tab open.
	 */
	public void setMerchant(MerchantConfiguration merchant) {
		this.merchant = merchant;
		selectTab(tabs.getSelectedIndex());
	}
	
	private void selectTab(int indexTab) {
		// Clears before the null check, so a deselected merchant leaves the area empty instead of
		// showing the previous merchant.
		content.removeAll();
		
		if(merchant == null)
			return;

		// Cases follow the order the tabs were added in init, so adding or reordering tabs needs
		// matching cases; any other index leaves the area empty.
		switch (indexTab) {
		case 0 : content.add(new EmvConfigurationView(merchant)); break;
		case 1 : content.add(new ReceiptView(merchant.getReceiptOptions())); break;
		case 2 : content.add(new PropertiesView(merchant.getProperties())); break;
		}
		
	}

}
