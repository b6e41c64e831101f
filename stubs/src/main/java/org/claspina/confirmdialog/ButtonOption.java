/*
 * Stand-in for ButtonOption of the Vaadin add-on org.claspina:confirm-dialog, which no registry here serves.
 * It holds only the options that ACT uses.
 */
package org.claspina.confirmdialog;

import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.function.SerializableConsumer;

import java.io.Serializable;

/**
 * One setting of a {@link ConfirmDialog} button.
 */
public final class ButtonOption implements Serializable {

    private final SerializableConsumer<Button> setting;

    private ButtonOption(SerializableConsumer<Button> setting) {
        this.setting = setting;
    }

    public static ButtonOption caption(String caption) {
        return new ButtonOption(button -> button.setText(caption));
    }

    public static ButtonOption icon(VaadinIcon icon) {
        return new ButtonOption(button -> button.setIcon(icon.create()));
    }

    public static ButtonOption focus() {
        return new ButtonOption(button -> button.setAutofocus(true));
    }

    void applyTo(Button button) {
        setting.accept(button);
    }
}
