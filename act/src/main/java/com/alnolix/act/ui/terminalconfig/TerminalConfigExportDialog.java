/*
 * Shows the configurations picked for export, lets the user attach serial numbers to each one,
 * then has ExportService build an archive that the browser downloads as "<project name>.zip". The
 * constructor stores its inputs and builds the whole UI once in init. configMap is the shared
 * state: it is seeded from the chosen configurations, grown by the serial-number grid of whichever
 * row is selected, and passed unchanged to exportProject when Export is clicked. The download
 * starts by attaching the stream to an anchor in the action bar and clicking that anchor from
 * JavaScript.
 */
package com.alnolix.act.ui.terminalconfig;

import com.alnolix.act.Project;
import com.alnolix.act.TerminalConfig;
import com.alnolix.act.exp.ExportService;
import com.alnolix.act.ui.common.FormDialog;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.page.Page;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.server.StreamResource;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminalConfigExportDialog extends FormDialog {
    private static final Logger logger = LoggerFactory.getLogger(TerminalConfigExportDialog.class);
    private ExportService exportService;
    private Project project;
    private Set<TerminalConfig> configsToExport;
    /**
     * Keyed by configuration name; each value is the same set object that the serial-number grid
     * displays and edits, so entries typed there reach the export without any copying step. If two
     * configurations share a name, put keeps the later one's set.
     */
    private Map<String,Set<String>> configMap = new HashMap<>();

    public TerminalConfigExportDialog(ExportService exportService, Project project,  Set<TerminalConfig> configsToExport) {
        this.exportService = exportService;
        this.project = project;
        this.configsToExport = configsToExport;
        init();
    }
    private void init() {
        setHeaderCaption("Export");
        setWidth("600px");

        HorizontalLayout configExportLayout = new HorizontalLayout();
        configExportLayout.setPadding(false);
        configExportLayout.setSizeFull();
        Grid<TerminalConfig> configGrid = new Grid<>();
        configGrid.setWidth("600px");

        //Initialize Config map
        configsToExport.forEach( tc -> {
            // LinkedHashSet keeps entries in the order they were added for display and silently
            // ignores a repeat, so adding "A1" twice leaves one row. Each set starts out holding
            // the configuration's name.
            Set<String> terminalSnToExport = new LinkedHashSet<>();
            terminalSnToExport.add(tc.getConfigName());
            configMap.put(tc.getConfigName(),terminalSnToExport);
        });

        configGrid.addColumn(TerminalConfig::getConfigName).setHeader("Configuration Name");
        configGrid.addColumn(terminalConfig -> terminalConfig.getTerminalConfiguration().getTid()).setHeader("TID");
        configGrid.setItems(configsToExport);
        // Single selection means at most one serial-number grid is shown at a time.
        configGrid.setSelectionMode(Grid.SelectionMode.SINGLE);

        VerticalLayout serialNumberLayout = new VerticalLayout();
        serialNumberLayout.setPadding(false);
        configGrid.addSelectionListener(
            event ->{
                // The pane is cleared first so switching rows replaces the grid rather than
                // stacking them, and deselecting leaves the pane empty.
                serialNumberLayout.removeAll();
                Optional<TerminalConfig> tc = event.getFirstSelectedItem();
                //Build grid with Serial number list
                tc.ifPresent(terminalConfig -> serialNumberLayout.add(buildSerialNumberGrid(terminalConfig)));
            });

        VerticalLayout layout = new VerticalLayout();
        layout.setPadding(false);
        configExportLayout.add(configGrid, serialNumberLayout);
        layout.add(configExportLayout);
        setForm(layout);
        okBtn().setText("Export");
        Anchor link = new Anchor();

        okBtn().addClickListener(event ->{

            try {
                // The whole map goes to the export, including configurations the user never
                // opened; for those the set still holds only its seeded entry. Any exception is
                // shown in the dialog and the dialog stays open.
                InputStream stream = exportService.exportProject(project,configMap);
                link.setHref(new StreamResource(project.getName() + ".zip", ()->stream));
                // getUI().get() expects the dialog to be attached, which holds while its button is
                // being clicked.
                download(getUI().get(), link);
            } catch (Exception e) {
                logger.error("Error while export project " + project.getName(), e);
                setErrorMessage("ERROR: " + e.getMessage());
            }
        });
        // The anchor has no text, but it must be in the page so the JavaScript click in download
        // can find its element.
        getActions().add(link);
    }

    /**
     * Builds a grid over the selected configuration's set in configMap, with the entry field
     * placed in the column header and an add button attached to the field as its suffix.
     */
    private Grid buildSerialNumberGrid(TerminalConfig terminalConfig) {
        TextField addSnField = new TextField("Serial Number");
        addSnField.setWidthFull();
        Grid<String> snGrid = new Grid<>();
        snGrid.setSelectionMode(Grid.SelectionMode.NONE);
        snGrid.addColumn(sn -> sn).setHeader(addSnField);
        snGrid.setSizeFull();

        Button addSnBtn = new Button(VaadinIcon.PLUS.create());
        // Pressing Enter triggers the same click listener, so serial numbers can be typed one
        // after another.
        addSnBtn.addClickShortcut(Key.ENTER);
        addSnBtn.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        snGrid.setItems(configMap.get(terminalConfig.getConfigName()));
        addSnBtn.addClickListener(event -> {
            // An empty field is only marked invalid and nothing is added.
            if (addSnField.isEmpty()) {
                addSnField.setInvalid(true);
                return;
            }
            // Adds to the shared set, then refreshes the grid so the new row shows; clearing and
            // refocusing readies the field for the next number.
            configMap.get(terminalConfig.getConfigName()).add(addSnField.getValue());
            snGrid.getDataProvider().refreshAll();
            addSnField.clear();
            addSnField.focus();
        });
        addSnField.setSuffixComponent(addSnBtn);
        return snGrid;
    }

    /**
     * Runs "$0.click()" in the browser for each component's element, which for an anchor follows
     * its href and starts the download.
     */
    private void download(UI ui, Component... components) {
        Page page = ui.getPage();
        for (Component component : components) {
            page.executeJavaScript("$0.click()",component.getElement());
        }
    }
}
