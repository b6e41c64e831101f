/*
 * Handles the empty path by forwarding to ProjectPage before entering, so this empty Div is never
 * shown itself.
 */
package com.alnolix.act.ui;

import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.Route;

@Route("")
public class MainPage extends Div implements BeforeEnterObserver {

  @Override
  public void beforeEnter(BeforeEnterEvent event) {
    event.forwardTo(ProjectPage.class);
  }
}
