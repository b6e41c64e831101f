/*
 * Navigates the mocked Vaadin UI to the projects route and checks for the title and version
 * labels, the Projects menu span and the Projects heading. Karibu's _get fails unless exactly one
 * component matches.
 */
package com.alnolix.act

import com.github.mvysny.kaributesting.v10._get
import com.vaadin.flow.component.UI
import com.vaadin.flow.component.html.H3
import com.vaadin.flow.component.html.Span
import com.vaadin.flow.component.html.Label
import org.junit.Test

class StartTest : UiTestBase() {

    @Test
    fun projectsRouteShowsTheMenuBarAndTheProjectsPanel() {
        UI.getCurrent().navigate("projects")

        _get<Label> { text = "APOS Configuration Tool" }
        _get<Label> { text = "0.1.0" }
        _get<Span> { text = "Projects" }
        _get<H3> { text = "Projects" }
    }
}
