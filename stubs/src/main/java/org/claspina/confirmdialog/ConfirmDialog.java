/*
 * Stand-in for ConfirmDialog of the Vaadin add-on org.claspina:confirm-dialog, which no registry here serves.
 * It is built on the Vaadin dialog and holds only the members that ACT calls.
 */
package org.claspina.confirmdialog;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

/**
 * A modal dialog with a caption, a message and buttons; every button closes it.
 */
public class ConfirmDialog extends com.vaadin.flow.component.dialog.Dialog {

    private final HorizontalLayout header = new HorizontalLayout();
    private final H4 caption = new H4();
    private final Div message = new Div();
    private final HorizontalLayout buttons = new HorizontalLayout();

    private ConfirmDialog(Component icon) {
        header.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
        header.add(icon, caption);
        buttons.setWidthFull();
        buttons.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
        add(header, message, buttons);
    }

    public static ConfirmDialog createQuestion() {
        return new ConfirmDialog(VaadinIcon.QUESTION_CIRCLE.create());
    }

    public static ConfirmDialog createError() {
        return new ConfirmDialog(VaadinIcon.EXCLAMATION_CIRCLE.create());
    }

    public ConfirmDialog withIcon(Component icon, String width, String height) {
        icon.getElement().getStyle().set("width", width).set("height", height);
        header.replace(header.getComponentAt(0), icon);
        return this;
    }

    public ConfirmDialog withCaption(String caption) {
        this.caption.setText(caption);
        return this;
    }

    public ConfirmDialog withMessage(String message) {
        this.message.setText(message);
        return this;
    }

    public ConfirmDialog withCancelButton(ButtonOption... options) {
        addButton(null, options);
        return this;
    }

    public ConfirmDialog withOkButton(Runnable action, ButtonOption... options) {
        addButton(action, options).addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        return this;
    }

    /**
     * Opens the dialog; one without buttons gets an "OK" button that closes it.
     */
    @Override
    public void open() {
        if (buttons.getComponentCount() == 0) {
            withOkButton(null, ButtonOption.caption("OK"));
        }
        super.open();
    }

    private Button addButton(Runnable action, ButtonOption... options) {
        Button button = new Button();
        for (ButtonOption option : options) {
            option.applyTo(button);
        }
        button.addClickListener(event -> {
            close();
            if (action != null) {
                action.run();
            }
        });
        buttons.add(button);
        return button;
    }
}
