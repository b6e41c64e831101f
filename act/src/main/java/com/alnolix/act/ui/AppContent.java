/*
 * Default method that lets a view place a component in the AppLayout owned by a MenuBar found in
 * the current navigation chain.
 */
package com.alnolix.act.ui;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.router.AfterNavigationEvent;

public interface AppContent {
    default void setContent(AfterNavigationEvent afterNavigationEvent, Component content){
        // The active chain holds the route target and its parent layouts; without a MenuBar among
        // them the content is silently not set.
        afterNavigationEvent.getActiveChain().forEach(hasElement -> {
            if(hasElement instanceof MenuBar){
                MenuBar menuBar = (MenuBar) hasElement;
                menuBar.getAppLayout().setContent(content);
            }
        });
    }
}
