/*
 * Implements a routed project browser: a vertical list of project tabs sits on the left of a split
 * layout, and the chosen project's content fills the right pane. Navigation drives the state:
 * setParameter turns the path segment and an optional "id" query parameter into the project and
 * terminalConfig fields, and afterNavigation then installs the layout and fills the right pane
 * from them. Selecting a tab navigates to projects/<name>, so tab clicks come back through
 * setParameter rather than changing content directly. The new-project dialog and the per-tab
 * delete menu edit the tab list and the lookup maps alongside the service calls.
 */
package com.alnolix.act.ui;

import com.alnolix.act.Project;
import com.alnolix.act.ProjectServiceImpl;
import com.alnolix.act.TerminalConfig;
import com.alnolix.act.TerminalConfigService;
import com.alnolix.act.exp.ExportService;
import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.terminalconfig.TerminalConfigGridView;
import com.alnolix.act.ui.terminalconfig.TerminalConfigView;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.contextmenu.ContextMenu;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.html.Hr;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.splitlayout.SplitLayout;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.function.SerializablePredicate;
import com.vaadin.flow.router.AfterNavigationEvent;
import com.vaadin.flow.router.AfterNavigationObserver;
import com.vaadin.flow.router.BeforeEvent;
import com.vaadin.flow.router.HasUrlParameter;
import com.vaadin.flow.router.OptionalParameter;
import com.vaadin.flow.router.QueryParameters;
import com.vaadin.flow.router.Route;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.claspina.confirmdialog.ButtonOption;
import org.claspina.confirmdialog.ConfirmDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Route(value = ProjectPage.PAGE_URL, layout = MenuBar.class)
public class ProjectPage extends Div
        implements AfterNavigationObserver, AppContent, HasUrlParameter<String> {

    static final String PAGE_URL = "projects";

    private static final Logger logger = LoggerFactory.getLogger(ProjectPage.class);

    private SplitLayout layout = new SplitLayout();

    private Tabs projectTabs = new Tabs();

    /**
     * Maps each tab to its project; read by the selection listener and the context menu to find
     * which project a tab stands for.
     */
    private Map<Tab, Project> tabToProject = new HashMap<>();

    /**
     * Keyed by project name, so the project resolved from the URL can be matched to its tab.
     */
    private Map<String, Tab> projectToTab = new HashMap<>();

    private ProjectServiceImpl projectService;

    private TerminalConfigService terminalConfigService;

    private ExportService exportService;

    private VerticalLayout projectContent = new VerticalLayout();

    /**
     * Set by setParameter and read by openProjectWindow; null means no project is selected.
     */
    private Project project;

    /**
     * Null shows the project's terminal config grid; non-null shows that single config.
     */
    private TerminalConfig terminalConfig;

    public ProjectPage(ProjectServiceImpl projectService, TerminalConfigService terminalConfigService, ExportService exportService) {
        this.projectService = projectService;
        this.terminalConfigService = terminalConfigService;
        this.exportService = exportService;
    }

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        super.onAttach(attachEvent);
        // Builds the split layout and project tabs when the page is attached.
        initPage();
    }

    @Override
    public void setParameter(BeforeEvent event, @OptionalParameter String projectName) {
        // A missing name, or a name the service cannot find, leaves project null.
        if (projectName == null) {
            project = null;
        } else {
            project = projectService.getProjectByName(projectName);
        }
        if (project == null) {
            // Returning here skips the query parameters; openProjectWindow checks project first,
            // so any earlier terminalConfig is not shown.
            return;
        }
        QueryParameters params = event.getLocation().getQueryParameters();
        // For projects/alpha?id=t1, only the first "id" value, t1, is looked up within project
        // alpha; if there is no match, terminalConfig becomes null and the grid is shown instead.
        if (params != null && params.getParameters().get("id") != null) {
            terminalConfig = params.getParameters().get("id").stream().findFirst().flatMap(s -> {
                return terminalConfigService.getTerminalConfigByName(project, s);
            }).orElse(null);
        } else {
            terminalConfig = null;
        }
    }

    @Override
    public void afterNavigation(AfterNavigationEvent event) {
        // Hands the split layout to setContent together with the navigation event, then refreshes
        // the right pane from the fields setParameter filled.
        setContent(event, layout);
        openProjectWindow();
    }

    private void initPage() {
        layout.setSizeFull();
        // Navigation goes in the primary side of the split, and projectContent goes in the
        // secondary side, which setProjectContent later refills.
        layout.addToPrimary(createProjectNavigation());
        layout.addToSecondary(projectContent);
        projectContent.setSizeFull();
        projectContent.setSpacing(false);
        projectContent.setPadding(false);
        projectContent.setMargin(false);
    }

    private Component createProjectNavigation() {
        VerticalLayout projectNavigationLayout = new VerticalLayout();
        projectNavigationLayout.setId("project-nav");

        H3 projectsHeader = new H3("Projects");
        projectsHeader.addClassName("project-header-name");

        HorizontalLayout projectHeaderLayout = new HorizontalLayout(projectsHeader, buildToolbar());
        projectHeaderLayout.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.END);
        projectHeaderLayout.setWidthFull();

        projectNavigationLayout.add(projectHeaderLayout);
        projectNavigationLayout.add(new Hr());
        projectNavigationLayout.add(projectTabs);
        // Runs after projectTabs is already in the layout; it fills the tabs and wires their
        // selection.
        initProjectTabs();
        return projectNavigationLayout;
    }

    private HorizontalLayout buildToolbar() {
        HorizontalLayout projectToolbar = new HorizontalLayout();
        projectToolbar.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.END);

        Button newProjectBtn = new Button(VaadinIcon.FOLDER_ADD.create());
        newProjectBtn.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        // Opens the new-project dialog; the project is created only when that dialog's OK passes
        // validation.
        newProjectBtn.addClickListener(buttonClickEvent -> createAndOpenProjectDialog());
        projectToolbar.add(newProjectBtn);
        return projectToolbar;
    }

    private void initProjectTabs() {
        projectTabs.setOrientation(Tabs.Orientation.VERTICAL);

        // Creates one tab per project returned by the service, in the service's order.
        projectService.getProjects().forEach(this::createProjectTab);

        projectTabs.addSelectedChangeListener(selectedChange -> {
            Tab tab = selectedChange.getSource().getSelectedTab();
            // The tab is null when the selection is cleared, as openProjectWindow does when no
            // project is set, so no navigation happens then.
            if (tab != null) {
                // Tab selection only changes the URL; the content pane is updated by the resulting
                // afterNavigation.
                selectedChange.getSource().getUI().ifPresent(ui -> ui.navigate(PAGE_URL + "/" + tabToProject.get(tab).getName()));
            }
        });

        if (project != null) {
            // Preselects the tab of a project already resolved from the URL.
            projectTabs.setSelectedTab(projectToTab.get(project.getName()));
        }
    }

    /**
     * Builds a tab with a folder icon and the project name, and registers it in both maps before
     * adding it to the list.
     */
    private Tab createProjectTab(Project project) {
        Tab tab = new Tab();
        HorizontalLayout tabLayout = new HorizontalLayout();
        tabLayout.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
        Icon projectIcon = VaadinIcon.FOLDER.create();
        projectIcon.setSize("18px");
        tabLayout.add(projectIcon, new Label(project.getName()));
        tab.add(tabLayout);
        tabToProject.put(tab, project);
        projectToTab.put(project.getName(), tab);
        projectTabs.add(tab);

        createProjectContextMenu(tab);
        return tab;
    }

    private void createProjectContextMenu(Tab tab) {
        // The menu is attached to the tab itself, so each project tab gets its own Delete item.
        ContextMenu projectMenu = new ContextMenu(tab);
        Button exportBtn = new Button("Export", VaadinIcon.DOWNLOAD.create());
        exportBtn.addThemeVariants(ButtonVariant.LUMO_TERTIARY_INLINE);
        exportBtn.addThemeVariants(ButtonVariant.LUMO_ICON);
        exportBtn.addThemeVariants(ButtonVariant.LUMO_SMALL);

        Button removeBtn = new Button("Delete", VaadinIcon.FOLDER_REMOVE.create());
        removeBtn.addThemeVariants(ButtonVariant.LUMO_TERTIARY_INLINE);
        removeBtn.addThemeVariants(ButtonVariant.LUMO_ICON);
        removeBtn.addThemeVariants(ButtonVariant.LUMO_SMALL);
        // Looks up the project once, when the menu is built, and captures it for the confirm
        // action.
        Project project = tabToProject.get(tab);
        projectMenu.addItem(removeBtn, event -> ConfirmDialog
            .createQuestion()
            .withIcon(VaadinIcon.QUESTION.create(),"20px","20px")
            .withCaption("Delete")
            .withMessage("Delete project '"+ project.getName() +"'?")
            .withCancelButton(ButtonOption.caption("Cancel"), ButtonOption.icon(VaadinIcon.CLOSE))
            .withOkButton(() -> {
                try {
                    // The project is removed through its own remove() first; the tab and map entry
                    // are dropped only if that call does not throw.
                    project.remove();
                    tabToProject.remove(tab);
                    projectTabs.remove(tab);
                } catch (IOException e) {
                    logger.error("Error while deleting project.", e);
                    Notification.show("Error while deleting project: "+project.getName());
                }
            }, ButtonOption.focus(), ButtonOption.caption("OK"), ButtonOption.icon(VaadinIcon.CHECK))
            .open());
    }

    private void createAndOpenProjectDialog() {
        FormDialog dialog = FormDialog.of("New Project");
        FormLayout newProjectForm = new FormLayout();
        TextField projectNameField = new TextField("Project Name");
        newProjectForm.add(projectNameField);

        // Used only for validation: the bound getter is never read into a bean and the setter does
        // nothing.
        Binder<Project> binder = new Binder<>();
        // The validators run in order, so a blank name reports "empty" before the service is asked
        // about duplicates.
        SerializablePredicate<String> projectNameEmptyPredicate = (String value) -> StringUtils.isNotBlank(value);
        // Checks existsProject with the service each time the field is validated.
        SerializablePredicate<String> projectNameDuplicatePredicate = (String value) -> !projectService.existsProject(value);
        binder.forField(projectNameField)
                .withValidator(projectNameEmptyPredicate, "Project Name cannot be empty")
                .withValidator(projectNameDuplicatePredicate, "Project already exists")
                .bind(Project::getName, (project, name) -> { });
        projectNameField.setRequiredIndicatorVisible(true);
        dialog.okBtn().addClickListener(clickEvent -> {
            try {
                // Validation failures show on the field and keep the dialog open.
                if (binder.validate().hasErrors()) {
                    return;
                }

                Project project = projectService.createProject(projectNameField.getValue());
                Tab projectTab = createProjectTab(project);
                // Selecting the new tab fires the selection listener, which navigates to the new
                // project.
                projectTabs.setSelectedTab(projectTab);
                dialog.close();
            } catch (Exception ex) {
                logger.error("Error while creating project.", ex);
                Notification.show("Error while creating project");
            }
        });

        dialog.setForm(newProjectForm);
        dialog.open();
    }

    /**
     * Replaces the right pane's content; null leaves it empty.
     */
    public void setProjectContent(Component component) {
        projectContent.removeAll();
        if (component != null) {
            projectContent.add(component);
        }
    }

    private void openProjectWindow() {
        // With no project, the pane is cleared and the tab selection is removed, which the
        // listener ignores because the selected tab is then null.
        if (project == null) {
            setProjectContent(null);
            projectTabs.setSelectedTab(null);
            return;
        }
        // Picks the view from terminalConfig: the grid for the whole project, or the single config
        // view when the "id" parameter matched one.
        if (terminalConfig == null) {
            TerminalConfigGridView terminalConfigGridView = new TerminalConfigGridView(project, exportService, terminalConfigService);
            setProjectContent(terminalConfigGridView);
        } else {
            TerminalConfigView terminalConfigView = new TerminalConfigView(project, terminalConfig);
            setProjectContent(terminalConfigView);
        }
    }
}
