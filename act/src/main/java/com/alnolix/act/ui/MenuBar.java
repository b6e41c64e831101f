/*
 * Router layout nested in MainLayout that wraps views in an AppLayout. The AppLayout shows a title
 * with the application version from ApplicationService, and its menu holds a Projects item and a
 * Sign Out item. Views put their content into it through getAppLayout, as AppContent does. Before
 * each navigation it highlights Projects when the target path mentions projects.
 */
package com.alnolix.act.ui;

import com.alnolix.act.ApplicationService;
import com.vaadin.flow.component.applayout.AppLayout;
import com.vaadin.flow.component.applayout.AppLayoutMenu;
import com.vaadin.flow.component.applayout.AppLayoutMenuItem;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.ParentLayout;
import com.vaadin.flow.router.RouterLayout;

import org.apache.commons.lang3.StringUtils;

@ParentLayout(MainLayout.class)
public class MenuBar extends Div implements RouterLayout, BeforeEnterObserver {

    private AppLayoutMenuItem projectsItem;
    private AppLayoutMenuItem templatesItem;
    private AppLayoutMenu menu;
    /**
     * Created at field initialization, so getAppLayout never returns null once construction
     * finishes.
     */
    private AppLayout appLayout = new AppLayout();

    public MenuBar(ApplicationService applicationService) {
        Label brandingLabel = new Label("APOS Configuration Tool");
        brandingLabel.addClassNames("app-menu-branding");
        Label appVersion = new Label(applicationService.getAppVersion());
        appVersion.addClassNames("app-menu-version");
        VerticalLayout appInfo = new VerticalLayout(brandingLabel, appVersion);
        appInfo.addClassNames("app-menu-label");
        appInfo.setPadding(false);
        appInfo.setMargin(false);
        appInfo.setSpacing(false);
        appLayout.setBranding(appInfo);

        // The third argument is the route, so clicking navigates to "projects".
        projectsItem = new AppLayoutMenuItem(VaadinIcon.RECORDS.create(), "Projects", "projects");
        AppLayoutMenuItem logoutItem = new AppLayoutMenuItem(VaadinIcon.SIGN_OUT.create(), "Sign Out", e -> Notification.show("Not Implemented"));
        logoutItem.addClassName("app-menu-logout");
        // The menu must be created from the AppLayout before items are added, and it is kept for
        // selection in beforeEnter.
        menu = appLayout.createMenu();
        menu.addMenuItems(projectsItem, logoutItem);

        // The AppLayout is this Div's only child; routed views are added into it, not into the
        // MenuBar directly.
        add(appLayout);
    }

    public AppLayout getAppLayout() {
        return this.appLayout;
    }

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        // Case-insensitive substring match: "Projects/42" selects the item, while a path without
        // "projects" leaves the current selection unchanged.
        if (StringUtils.containsIgnoreCase(beforeEnterEvent.getLocation().getPath(), "projects")) {
            menu.selectMenuItem(projectsItem);
        }
    }
}
