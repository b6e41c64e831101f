package com.alnolix.act.ui.common;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.Hr;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

/**
 * dialog with a header caption, a form and the actions Cancel / OK;
 * the OK listeners are added by the caller, which closes the dialog when the form is saved
 */
public class FormDialog extends Dialog {

    private H4 headerCaption = new H4();
    private Div formContainer = new Div();
    private Div errorMessage = new Div();
    /**
     * Cancel closes the dialog by itself. OK has no listener here, so the caller adds one through
     * okBtn() and closes the dialog once the form is saved.
     */
    private Button cancelBtn = new Button("Cancel", event -> close());
    private Button okBtn = new Button("OK");
    private HorizontalLayout actions = new HorizontalLayout(cancelBtn, okBtn);
    private VerticalLayout actionsLayout = new VerticalLayout(actions);

    public FormDialog() {
        cancelBtn.addThemeVariants(ButtonVariant.LUMO_TERTIARY_INLINE);
        okBtn.addThemeVariants(ButtonVariant.LUMO_PRIMARY);

        errorMessage.addClassName("form-dialog-error");

        actionsLayout.addClassNames("dialog-actions");
        actionsLayout.setWidthFull();
        actionsLayout.setSpacing(false);
        actionsLayout.setMargin(false);
        actionsLayout.setPadding(false);
        // Pushes the row of action buttons to the end (right) of the footer.
        actionsLayout.setDefaultHorizontalComponentAlignment(FlexComponent.Alignment.END);

        // The order of the children is the order on screen: caption, rule, form, the error for the
        // whole form, then the actions.
        add(headerCaption, new Hr(), formContainer, errorMessage, actionsLayout);
    }

    /**
     * Creates the dialog with its caption set. The form is still to be set with setForm.
     */
    public static FormDialog of(String headerCaption) {
        FormDialog dialog = new FormDialog();
        dialog.setHeaderCaption(headerCaption);
        return dialog;
    }

    public void setHeaderCaption(String caption) {
        headerCaption.setText(caption);
    }

    public void setForm(Component form) {
        // Replaces any earlier form, so the container always holds at most one form.
        formContainer.removeAll();
        formContainer.add(form);
    }

    /**
     * shows a message about the whole form above the actions
     */
    public void setErrorMessage(String message) {
        errorMessage.setText(message);
    }

    public Button okBtn() {
        return okBtn;
    }

    /**
     * @return the row of the action buttons
     */
    public HorizontalLayout getActions() {
        return actions;
    }

    /**
     * @return the footer that holds the row of the action buttons
     */
    public VerticalLayout getActionsLayout() {
        return actionsLayout;
    }
}
