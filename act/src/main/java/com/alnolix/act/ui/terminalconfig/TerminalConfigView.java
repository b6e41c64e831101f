/*
 * Shows one terminal configuration of a project as a header and a tab strip, with each of seven
 * tabs mapped to an editor component built up front from that configuration. Selecting a tab swaps
 * its component into a shared content area below the tabs. The configuration is also stored in the
 * Vaadin session on construction. The Parameters editor is handed the PacketConfiguration tab so
 * it can show or hide that tab as the dialect changes.
 */
package com.alnolix.act.ui.terminalconfig;

import com.alnolix.act.Project;
import com.alnolix.act.TerminalConfig;
import com.alnolix.act.ui.hosts.HostsView;
import com.alnolix.act.ui.keys.KeysView;
import com.alnolix.act.ui.merchant.MerchantsView;
import com.alnolix.act.ui.operations.OperationsView;
import com.alnolix.act.ui.packet.PacketConfigurationView;
import com.alnolix.act.ui.properties.PropertiesView;
import com.alnolix.configuration.terminal.TerminalConfiguration;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;
import com.vaadin.flow.component.tabs.TabsVariant;

import java.util.HashMap;
import java.util.Map;

public class TerminalConfigView extends VerticalLayout {

    private Map<Tab, Component> tabComponentMap = new HashMap<Tab, Component>();
    private Project project;
    private TerminalConfig terminalConfig;

    public TerminalConfigView(Project project, TerminalConfig terminalConfig) {
        this.project = project;
        this.terminalConfig = terminalConfig;
        // The attribute is keyed by the class, so each new view in the same session replaces the
        // stored configuration; it is set before init builds any child view.
        UI.getCurrent().getSession().setAttribute(TerminalConfig.class, terminalConfig);
        init();
    }

    private void init() {
        setSpacing(false);
        setSizeFull();
        // Relative link back to the project page: for example, a project named demo gives
        // projects/demo, and the label after the arrow names the configuration.
        String href = String.format("projects/%s", project.getName());
        Anchor projectLink = new Anchor(href, project.getName());
        add(new H5(projectLink, new Label(" -> " + terminalConfig.getConfigName())));

        Tabs tabs = new Tabs();
        tabs.addThemeVariants(TabsVariant.LUMO_SMALL);
        Tab tPar = new Tab("Parameters");
        Tab tHosts = new Tab("Hosts");
        Tab tOps = new Tab("Operations");
        Tab tMerch = new Tab("Merchants");
        Tab tProps = new Tab("Properties");
        Tab tKeys = new Tab("Keys");
        Tab tPacketCfg = new Tab("PacketConfiguration");

        // The Parameters editor receives the PacketConfiguration tab itself, not its view, because
        // it toggles that tab's visibility.
        tabComponentMap.put(tPar, new TerminalParamsView(terminalConfig.getTerminalConfiguration(), tPacketCfg));
        TerminalConfiguration terminalConf = terminalConfig.getTerminalConfiguration();
        tabComponentMap.put(tHosts, new HostsView(terminalConf.getHosts()));
        tabComponentMap.put(tOps, new OperationsView(terminalConf.getOperations()));
        tabComponentMap.put(tMerch, new MerchantsView(terminalConf.getMerchants()));
        tabComponentMap.put(tProps, new PropertiesView(terminalConf.getProperties()));
        tabComponentMap.put(tKeys, new KeysView(terminalConfig.getKeyTables()));
        tabComponentMap.put(tPacketCfg, new PacketConfigurationView(terminalConfig.getPacketConfiguration()));

        tabs.add(tPar, tHosts, tOps, tMerch, tProps, tKeys, tPacketCfg);
        add(tabs);

        VerticalLayout content = new VerticalLayout();
        content.setSpacing(false);
        content.setMargin(false);
        content.setPadding(false);
        content.setSizeFull();
        add(content);

        // A tab with no mapped component leaves the current content in place instead of clearing
        // it.
        tabs.addSelectedChangeListener(e -> {
            Tab selectedTab = e.getSource().getSelectedTab();
            if (tabComponentMap.get(selectedTab) != null) {
                content.removeAll();
                content.add(tabComponentMap.get(selectedTab));
            }
        });
        // The listener is registered after the tabs were added, so a tab already selected by then
        // never triggered it and its component is added directly; otherwise selecting Parameters
        // fires the listener, which fills the content.
        if (tabs.getSelectedTab() != null) {
            content.add(tabComponentMap.get(tabs.getSelectedTab()));
        } else {
            tabs.setSelectedTab(tPar);
        }
    }
}
