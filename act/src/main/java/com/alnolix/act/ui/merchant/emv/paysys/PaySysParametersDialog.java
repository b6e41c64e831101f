/*
 * Opens a tabbed editor for the nested settings of one pay-system entry. A second object is built
 * from the entry's builder, and the five tab views are given that object or its collections rather
 * than the entry. Tabs are mapped to views created up front, and changing the tab swaps the
 * matching view into the content area. Save writes the mag parameters and terminal capabilities
 * fields reflectively. It then replaces the contents of the entry's EMV parameter map, CA public
 * key collection and limits map in place, and saves the terminal configuration. Cancel only
 * closes.
 */
package com.alnolix.act.ui.merchant.emv.paysys;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.merchant.emv.limits.LimitsView;
import com.alnolix.act.ui.merchant.emv.paysys.capabilities.TerminalCapabilitiesView;
import com.alnolix.act.ui.merchant.emv.paysys.capublickeys.CaPublicKeysView;
import com.alnolix.act.ui.merchant.emv.paysys.emvparams.EmvParamsView;
import com.alnolix.act.ui.merchant.emv.paysys.magparams.MagParamsView;
import com.alnolix.emv.common.configuration.EmvPaySysParameters;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.Hr;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaySysParametersDialog extends Dialog {
    private static final Logger logger = LoggerFactory.getLogger(PaySysParametersDialog.class);
    /**
     * Each view is created once in createContent, so switching tabs reuses the same view instance
     * and keeps its state.
     */
    private Map<Tab, Component> tabComponentMap = new HashMap<>();

    private EmvPaySysParameters emvPaySysParametersBean;
    /**
     * The entry shown in the grid; only the Save handler writes to it.
     */
    private EmvPaySysParameters emvPaySysParameters;

    public PaySysParametersDialog(EmvPaySysParameters emvPaySysParameters) {
        this.emvPaySysParameters = emvPaySysParameters;
        // The tab views are given this builder-made object, and Save reads the changed values back
        // from it.
        this.emvPaySysParametersBean = emvPaySysParameters.builder().build();
        init();
    }

    private void init() {
        setWidth("1100px");

        // Components appear in the order they are added: header, then tabs and content, then
        // buttons.
        createHeader();
        createContent();
        createFooter();
    }

    private void createHeader() {
        // If the type code is not a key in the map, get returns null and the heading reads "null".
        add(new H4("PaySysParameters - "
                + PaySysUtil.getPaySysTypes().get(emvPaySysParametersBean.getPaySysType())));
        add(new Hr());
    }

    private void createContent() {
        Tabs tabs = new Tabs();
        add(tabs);

        VerticalLayout content = new VerticalLayout();
        content.setPadding(false);
        content.setSpacing(false);
        content.setMargin(false);
        content.setSizeFull();
        content.setHeight("450px");
        add(content);


        Tab emvParamsTab = new Tab("EmvParams");
        Tab magParamsTab = new Tab("MagParams");
        Tab caPublicKeysTab = new Tab("CaPublicKeys");
        Tab limitsTab = new Tab("Limits");
        Tab terminalCapabilitiesTab = new Tab("TerminalCapabilities");

        tabs.add(emvParamsTab,
                magParamsTab,
                caPublicKeysTab,
                limitsTab,
                terminalCapabilitiesTab
        );

        // All five views are built before any tab is shown. EmvParams, CaPublicKeys and Limits
        // receive the object's collections, while MagParams and TerminalCapabilities receive the
        // whole object, which matches the getters Save reads.
        tabComponentMap.put(emvParamsTab,
                new EmvParamsView(emvPaySysParametersBean.getEmvParameters()));
        tabComponentMap.put(caPublicKeysTab,
                new CaPublicKeysView(emvPaySysParametersBean.getCaPublicKeys()));
        tabComponentMap.put(magParamsTab,
                new MagParamsView(emvPaySysParametersBean));
        tabComponentMap.put(limitsTab,
                new LimitsView(emvPaySysParametersBean.getLimits(), false));
        tabComponentMap.put(terminalCapabilitiesTab,
                new TerminalCapabilitiesView(emvPaySysParametersBean));


        tabs.addSelectedChangeListener(event -> {
            Tab selectedTab = event.getSource().getSelectedTab();
            // A tab with no mapped view leaves the current content in place.
            if (tabComponentMap.get(selectedTab) != null) {
                content.removeAll();
                content.add(tabComponentMap.get(selectedTab));
            }
        });

        // The listener fires only on selection changes. With no selection yet, selecting the CA
        // public keys tab fires it and fills the content. If a tab is already selected, its view
        // is added directly.
        if (tabs.getSelectedTab() == null) {
            tabs.setSelectedTab(caPublicKeysTab);
        } else {
            content.add(tabComponentMap.get(tabs.getSelectedTab()));
        }
    }

    private void createFooter() {
        Button cancelBtn = new Button("Cancel",
                event -> close()
        );
        Button okBtn = new Button("Save");

        VerticalLayout actionsLayout = new VerticalLayout();

        cancelBtn.addThemeVariants(ButtonVariant.LUMO_TERTIARY_INLINE);
        okBtn.addThemeVariants(ButtonVariant.LUMO_PRIMARY);

        okBtn.addClickListener(event -> {
            // Copy the edited working copy back into the original object; these fields are written reflectively
            try {
                // forceAccess true lets FieldUtils write the private fields. If the second write
                // fails, the first stays applied, but the handler returns before the collections
                // change or anything is saved.
                FieldUtils.writeField(emvPaySysParameters, "magParameters",
                        emvPaySysParametersBean.getMagParameters(), true);
                FieldUtils.writeField(emvPaySysParameters, "terminalCapabilities",
                        emvPaySysParametersBean.getTerminalCapabilities(), true);
            } catch (IllegalAccessException e) {
                logger.debug(String.format("[createFooter] %s %s", e.getClass(), e.getMessage()));
                logger.debug("[createFooter] Can't write field");
                return;
            }

            // Clearing and refilling the existing collections keeps their instances, so anything
            // else holding them sees the new contents.
            emvPaySysParameters.getEmvParameters().clear();
            emvPaySysParameters.getEmvParameters().putAll(emvPaySysParametersBean.getEmvParameters());

            emvPaySysParameters.getCaPublicKeys().clear();
            emvPaySysParameters.getCaPublicKeys().addAll(emvPaySysParametersBean.getCaPublicKeys());

            emvPaySysParameters.getLimits().clear();
            emvPaySysParameters.getLimits().putAll(emvPaySysParametersBean.getLimits());

            // Persists only after all copies succeed; Cancel never reaches this.
            ActService.saveTerminalConfiguration();

            this.close();
        });

        actionsLayout.addClassNames("dialog-actions");
        actionsLayout.setWidthFull();
        actionsLayout.setSpacing(false);
        actionsLayout.setMargin(false);
        actionsLayout.setPadding(false);
        // END alignment pushes the Cancel and Save pair to the right edge of the full-width
        // footer.
        actionsLayout.setDefaultHorizontalComponentAlignment(FlexComponent.Alignment.END);

        HorizontalLayout actions = new HorizontalLayout(cancelBtn, okBtn);
        actionsLayout.add(actions);
        add(actionsLayout);
    }
}
