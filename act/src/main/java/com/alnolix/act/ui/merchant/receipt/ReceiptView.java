/*
 * Page for a terminal's receipt options: five upload fields for default template files at the top,
 * and below them tabs that each show one part of the options. Each upload field is preloaded from
 * the matching getter. When its upload is saved, it writes its value into the options by field
 * name and saves the terminal configuration. Choosing a tab rebuilds the content area: the first
 * three tabs open a FileMapView on the templates, headers or footers map, and the fourth a
 * PropertiesView on the strings.
 */
package com.alnolix.act.ui.merchant.receipt;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.fields.FieldUtil;
import com.alnolix.act.ui.fields.FileUploadField;
import com.alnolix.act.ui.properties.PropertiesView;
import com.alnolix.configuration.receipt.ReceiptOptions;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;


public class ReceiptView extends VerticalLayout {
    private ReceiptOptions receiptOptions;

    public ReceiptView(ReceiptOptions receiptOptions) {
        this.receiptOptions = receiptOptions;
        init();
    }

    private void init() {
        setSizeFull();
        getStyle().set("padding-bottom", "0");

        FormLayout form = new FormLayout();
        form.setId("receipt-form");
        form.setMaxWidth("1100px");
        add(form);

        FileUploadField defaultTemplateField = new FileUploadField();
        // The string names the options field that receives the upload's value; the same pattern
        // repeats for the other four fields below.
        defaultTemplateField.getUpload().runOnSave(() -> {
            FieldUtil.writeField(receiptOptions, "defaultTemplateUrl", defaultTemplateField.getValue());
            ActService.saveTerminalConfiguration();
        });
        // Preloads the field with the current value; the save callback above runs only when an
        // upload is saved.
        defaultTemplateField.setValue(receiptOptions.getDefaultTemplateUrl());
        form.addFormItem(defaultTemplateField, "DefaultTemplate");

        FileUploadField defaultFinancialTemplateField = new FileUploadField();
        defaultFinancialTemplateField.getUpload().runOnSave(() -> {
            FieldUtil.writeField(receiptOptions, "defaultFinancialTemplateUrl", defaultFinancialTemplateField.getValue());
            ActService.saveTerminalConfiguration();
        });
        defaultFinancialTemplateField.setValue(receiptOptions.getDefaultFinancialTemplateUrl());
        form.addFormItem(defaultFinancialTemplateField, "DefaultFinancialTemplate");

        FileUploadField defaultHeaderTemplateField = new FileUploadField();
        defaultHeaderTemplateField.getUpload().runOnSave(() -> {
            FieldUtil.writeField(receiptOptions, "defaultHeaderTemplateUrl", defaultHeaderTemplateField.getValue());
            ActService.saveTerminalConfiguration();
        });
        defaultHeaderTemplateField.setValue(receiptOptions.getDefaultHeaderTemplateUrl());
        form.addFormItem(defaultHeaderTemplateField, "DefaultHeaderTemplate");

        FileUploadField defaultFooterTemplateField = new FileUploadField();
        defaultFooterTemplateField.getUpload().runOnSave(() -> {
            FieldUtil.writeField(receiptOptions, "defaultFooterTemplateUrl", defaultFooterTemplateField.getValue());
            ActService.saveTerminalConfiguration();
        });
        defaultFooterTemplateField.setValue(receiptOptions.getDefaultFooterTemplateUrl());
        form.addFormItem(defaultFooterTemplateField, "DefaultFooterTemplate");

        FileUploadField defaultReportTemplateField = new FileUploadField();
        defaultReportTemplateField.getUpload().runOnSave(() -> {
            FieldUtil.writeField(receiptOptions, "defaultReportTemplateUrl", defaultReportTemplateField.getValue());
            ActService.saveTerminalConfiguration();
        });
        defaultReportTemplateField.setValue(receiptOptions.getDefaultReportTemplateUrl());
        form.addFormItem(defaultReportTemplateField, "DefaultReportTemplate");

        // Content

        Tabs propertyTabs = new Tabs();
        add(propertyTabs);

        Tab templatesTab = new Tab("Templates");
        Tab headersTab = new Tab("Headers");
        Tab footersTab = new Tab("Footers");
        Tab stringsTab = new Tab("Strings");
        propertyTabs.add(templatesTab, headersTab, footersTab, stringsTab);

        // One content area shared by all tabs; selectPropertyTab empties it and adds a newly built
        // view on each switch.
        VerticalLayout tabContent = new VerticalLayout();
        tabContent.setSpacing(false);
        tabContent.setPadding(false);
        tabContent.setMargin(false);
        tabContent.getStyle().set("padding-bottom", "0");
        tabContent.setSizeFull();
        add(tabContent);

        // The selected index maps to the order the tabs were added: 0 templates, 1 headers, 2
        // footers, 3 strings.
        propertyTabs.addSelectedChangeListener(event ->
                selectPropertyTab(event.getSource().getSelectedIndex(), tabContent));

        // Fills the content area for the first tab, index 0, when the page is built.
        selectPropertyTab(0, tabContent);
    }

    /**
     * Builds a new view on each call, so a tab shows the current contents of its map; an index
     * outside 0 to 3 leaves the area empty.
     */
    private void selectPropertyTab(int indexTab, VerticalLayout propertiesContent) {
        propertiesContent.removeAll();
        switch (indexTab) {
            case 0:
                propertiesContent.add(new FileMapView(receiptOptions.getTemplates()));
                break;
            case 1:
                propertiesContent.add(new FileMapView(receiptOptions.getHeaders()));
                break;
            case 2:
                propertiesContent.add(new FileMapView(receiptOptions.getFooters()));
                break;
            case 3:
                propertiesContent.add(new PropertiesView(receiptOptions.getStrings()));
                break;
        }
    }
}
