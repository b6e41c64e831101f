/*
 * Stand-in for MultiselectComboBox of the Vaadin add-on org.vaadin.gatanaso:multiselect-combo-box-flow,
 * which no registry here serves. It is the Vaadin 13 checkbox group (a multi-select field whose value is
 * a Set), in a box that scrolls when the items are many; ACT uses only members that the group already has.
 */
package org.vaadin.gatanaso;

import com.vaadin.flow.component.checkbox.CheckboxGroup;

/**
 * A field that selects any number of items; its value is the set of selected items.
 */
public class MultiselectComboBox<T> extends CheckboxGroup<T> {

    public MultiselectComboBox() {
        getStyle().set("max-height", "12em").set("overflow", "auto");
    }
}
