/*
 * Builds a project panel with a title and a multi-select grid of the project's terminal
 * configurations. Toolbar buttons open the create/edit, bulk-import, export and template dialogs,
 * or delete the selected rows. The list loaded from TerminalConfigService in init backs the grid:
 * deletion edits that list directly, while the dialogs receive the grid and refresh it themselves.
 * init runs once from the constructor, so setProject changes only the stored project and the
 * title; listeners read the project field when clicked.
 */
package com.alnolix.act.ui.terminalconfig;

import com.alnolix.act.Project;
import com.alnolix.act.TerminalConfig;
import com.alnolix.act.TerminalConfigService;
import com.alnolix.act.exp.ExportService;
import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.common.GridActions;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.configuration.terminal.TerminalConfiguration;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.function.ValueProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class TerminalConfigGridView extends VerticalLayout {

    private static final Logger logger = LoggerFactory.getLogger(TerminalConfigGridView.class);
    private Project project;
    private H4 title = new H4();
    private Grid<TerminalConfig> grid = new Grid<>();
    private List<TerminalConfig> terminalConfigs = new ArrayList<>();
    private ExportService exportService;
    private TerminalConfigService terminalConfigService;

    /**
     * setProject must run before init, because init loads the configurations for the project field
     * and the link column reads the project's name.
     */
    public TerminalConfigGridView(Project project, ExportService exportService, TerminalConfigService terminalConfigService) {
        this.exportService = exportService;
        this.terminalConfigService = terminalConfigService;
        add(title);
        setSpacing(false);
        setSizeFull();
        setProject(project);
        init();
    }

    /**
     * A null project is stored, but the title keeps its previous text.
     */
    public void setProject(Project project) {
        this.project = project;
        if (project != null) {
            title.setText(project.getName());
        }
    }

    private void init() {
        add(grid);
        terminalConfigs = terminalConfigService.getTerminalConfigs(project);
        grid.setSelectionMode(Grid.SelectionMode.MULTI);
        grid.setItems(terminalConfigs);

        ValueProvider<TerminalConfig, Component> configNameLink = terminalConfig -> {
            // For project "P1" and configuration "cfg" the link is "projects/P1/?id=cfg".
            String href = String.format("projects/%s/?id=%s", project.getName(), terminalConfig.getConfigName());
            return new Anchor(href, terminalConfig.getConfigName());
        };
        grid.addComponentColumn(configNameLink).setHeader("Configuration Name");

        // A configuration without a TerminalConfiguration shows an empty TID instead of failing.
        ValueProvider<TerminalConfig, String> tid = item -> {
            TerminalConfiguration terminalConfiguration = item.getTerminalConfiguration();
            if (terminalConfiguration != null) {
                return terminalConfiguration.getTid();
            } else {
                return "";
            }
        };
        grid.addColumn(tid).setHeader("TID");

        GridActions gridActions = new GridActions(grid);
        gridActions.getAddBtn().addClickListener(event -> openDialog(null));
        // Double-click edits the clicked row whatever is selected; the edit button uses only one
        // item from the selection, even when several rows are selected.
        grid.addItemDoubleClickListener(event -> openDialog(event.getItem()));
        gridActions.getEditBtn().addClickListener(event ->
            grid.getSelectionModel().getFirstSelectedItem().ifPresent(this::openDialog));
        gridActions.getRemoveBtn().addClickListener(event -> {
            // The selection is captured when Remove is clicked; nothing is deleted unless the
            // confirm dialog calls back.
            Set<TerminalConfig> terminalConfigsToRemove = grid.getSelectionModel().getSelectedItems();
            if (terminalConfigsToRemove.isEmpty()) {
                return;
            }
            Alert.openConfirmDelAlert(() -> {
                // Each configuration is removed on its own. A failure is logged and shown, then
                // the loop continues with the rest. A failed row stays in the backing list and so
                // stays visible.
                for (TerminalConfig terminalConfig : terminalConfigsToRemove) {
                    try {
                        terminalConfig.remove();
                        terminalConfigs.remove(terminalConfig);
                    } catch (IOException ex) {
                        logger.error(String.format("Failed to remove TerminalConfig '%s'", terminalConfig.getConfigName()), ex);
                        Notification.show(String.format("Failed to remove TerminalConfig '%s'", terminalConfig.getConfigName()));
                    }
                    // The grid is refreshed after every item, so rows vanish one by one, including
                    // after a failure.
                    GridUtil.refreshAll(grid);
                }
            });
        });

        Button addBulkButton = new Button(VaadinIcon.FILE_ADD.create());
        addBulkButton.addThemeVariants(ButtonVariant.LUMO_SMALL);
        addBulkButton.addClickListener(event -> {
            // The bulk dialog gets showToast as its callback for reporting errors.
            BulkTerminalConfigFormDialog bulkConfigDialog = new BulkTerminalConfigFormDialog(terminalConfigService, project, grid, this::showToast);
            bulkConfigDialog.open();
        });
        gridActions.add(addBulkButton);

        Button exportBtn = new Button(VaadinIcon.DOWNLOAD.create());
        exportBtn.addThemeVariants(ButtonVariant.LUMO_SMALL);
        exportBtn.addClickListener(event -> {
            Set<TerminalConfig> selectedConfigs = grid.getSelectedItems();
            // An empty selection shows an alert instead of opening the export dialog.
            if (!selectedConfigs.isEmpty()){
                TerminalConfigExportDialog exportDialog = new TerminalConfigExportDialog(exportService,project,selectedConfigs);
                exportDialog.open();
            } else{
                Alert.openExportAlert();
            }
        });
        gridActions.add(exportBtn);

        Button createTemplateBtn = new Button(VaadinIcon.COPY.create());
        // Disabled at first; the selection listener below enables it only when exactly one row is
        // selected, so selecting a second row disables it again.
        createTemplateBtn.setEnabled(false);
        createTemplateBtn.addThemeVariants(ButtonVariant.LUMO_SMALL);
        createTemplateBtn.addClickListener(event ->
                grid.getSelectionModel().getFirstSelectedItem().ifPresent(terminalConfig -> {
                    TerminalConfigTemplateDialog templateDialog = new TerminalConfigTemplateDialog(terminalConfigService, terminalConfig);
                    templateDialog.open();
                })
        );
        gridActions.add(createTemplateBtn);
        grid.addSelectionListener(
                selectionEvent -> createTemplateBtn.setEnabled(selectionEvent.getAllSelectedItems().size() == 1 ));
    }

    /**
     * A null argument means create mode; otherwise the dialog edits the given configuration.
     */
    private void openDialog(TerminalConfig terminalConfig) {
        TerminalConfigFormDialog dialog;
        if (terminalConfig == null) {
            dialog = new TerminalConfigFormDialog(terminalConfigService, grid, project);
        } else {
            dialog = new TerminalConfigFormDialog(terminalConfigService, grid, terminalConfig);
        }
        dialog.open();
    }
    /**
     * Lists each error as "<key> Error: <value>" in a red-bordered box that scrolls beyond 300px.
     * The notification stays in the middle of the screen for 60000 ms (one minute) unless Close is
     * clicked.
     */
    private void showToast(Map<String,String> errors) {

        VerticalLayout parent = new VerticalLayout();
        parent.setWidth("500px");
        Label label = new Label("Import error ");
        parent.add(label);
        VerticalLayout child = new VerticalLayout();
        child.getStyle().set("overflow", "auto");
        child.getStyle().set("border", "1px solid red");
        child.setMaxHeight("300px");
        for(Map.Entry<String,String> entry : errors.entrySet()) {
            Label field = new Label(entry.getKey() +" Error: "+ entry.getValue());
            child.add(field);
        }
        parent.add(child);
        Button button = new Button (" Close");

        parent.setHorizontalComponentAlignment(FlexComponent.Alignment.END, button);
        parent.add(button);
        Notification notification = new Notification(parent);
        notification.setDuration(60000);
        notification.setPosition(Notification.Position.MIDDLE);
        // Button Clicked event handler
        button.addClickListener(event -> notification.close());
        notification.open();
    }
}
