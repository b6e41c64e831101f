/*
 * Root router layout that loads the shared styles import; MenuBar nests inside it through
 * @ParentLayout.
 */
package com.alnolix.act.ui;

import com.vaadin.flow.component.dependency.HtmlImport;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.router.RouterLayout;

@HtmlImport("frontend://styles/shared-styles.html")
public class MainLayout extends Div implements RouterLayout {
}
