/*
 * A dialog that creates or edits a MerchantConfiguration through MID, MCC and KeyTable text
 * fields. The constructor used sets the mode. The collection form leaves merchant null and adds
 * the new merchant to the collection on OK. The item form loads the merchant into the fields and
 * writes back into that same object. On OK the terminal configuration is saved, the grid refreshed
 * and the merchant selected before the dialog closes.
 */
package com.alnolix.act.ui.merchant;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.configuration.merchant.MerchantConfiguration;
import com.alnolix.configuration.receipt.ReceiptOptions;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;

import java.util.Collection;
import java.util.HashMap;

public class MerchantFormDialog extends FormDialog {

	private Grid<MerchantConfiguration> grid;
	private Collection<MerchantConfiguration> merchants;
	private MerchantConfiguration merchant;

	public MerchantFormDialog(Grid<MerchantConfiguration> grid, Collection<MerchantConfiguration> merchants) {
		this.grid = grid;
		this.merchants = merchants;
		this.setHeaderCaption("New MerchantConfiguration");
		init();
	}

	public MerchantFormDialog(Grid<MerchantConfiguration> grid, MerchantConfiguration merchant) {
		this.grid = grid;
		this.merchant = merchant;
		this.setHeaderCaption("Edit MerchantConfiguration");
		init();
	}

	private void init() {
		FormLayout form = new FormLayout();
		setForm(form);

		TextField mccField = new TextField();
		TextField midField = new TextField();
		TextField keyTableField = new TextField();
		
		form.addFormItem(midField, "MID");
		form.addFormItem(mccField, "MCC");
		form.addFormItem(keyTableField, "KeyTable");	
		
		Binder<MerchantConfiguration> merchantBinder = new Binder<MerchantConfiguration>();
		
		merchantBinder.forField(midField).bind(MerchantConfiguration::getMid, new FieldSetter<>("mid"));
		merchantBinder.forField(mccField).bind(MerchantConfiguration::getMcc, new FieldSetter<>("mcc"));
		merchantBinder.forField(keyTableField).bind(MerchantConfiguration::getKeyTable, new FieldSetter<>("keyTable"));
				

		// Only edit mode pre-fills the fields; in add mode they start empty.
		if (merchant != null) {
			merchantBinder.readBean(merchant);
		}

		okBtn().addClickListener(ev -> {
					
			// Returns without closing, so the user can correct the fields.
			if (merchantBinder.validate().hasErrors()) {
				return;
			}
			// In add mode the merchant is built only when OK passes validation, so cancelling
			// creates nothing; its receipt options start with four empty maps.
			if (merchant == null) {
				merchant = new MerchantConfiguration.Builder()
						.setReceiptOptions(new ReceiptOptions.Builder()
								.setReceiptTemplates(new HashMap<>()).setReceiptHeaders(new HashMap<>())
								.setReceiptFooters(new HashMap<>()).setReceiptStrings(new HashMap<>()).build())
						.build();
			}
			merchantBinder.writeBeanIfValid(merchant);
			// merchants is set only by the add constructor, so an edited merchant is never added a
			// second time.
			if (merchants != null)
				merchants.add(merchant);
			ActService.saveTerminalConfiguration();
			grid.getDataProvider().refreshAll();
			// Selecting the merchant fires the grid's selection listener, which in MerchantsView
			// shows its parameter tabs.
			grid.select(merchant);
			close();
		});
	}

}
