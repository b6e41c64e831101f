/*
 * Opens the modal message boxes of the UI through the ConfirmDialog builder: a question with
 * Cancel and OK before a delete, and an error box when an export has nothing selected. Each call
 * builds a new dialog and opens it at once, so callers keep no dialog state. Only OK runs the
 * given action, and Cancel only closes the box.
 */
package com.alnolix.act.ui.common;

import com.vaadin.flow.component.icon.VaadinIcon;

import org.claspina.confirmdialog.ButtonOption;
import org.claspina.confirmdialog.ConfirmDialog;

public class Alert {

    /**
     * asks before a delete; runs the action on OK
     */
    public static void openConfirmDelAlert(Runnable action) {
        ConfirmDialog
                .createQuestion()
                .withCaption("Delete")
                .withMessage("Delete the selected item?")
                .withCancelButton(ButtonOption.caption("Cancel"), ButtonOption.icon(VaadinIcon.CLOSE))
                .withOkButton(action, ButtonOption.focus(), ButtonOption.caption("OK"), ButtonOption.icon(VaadinIcon.CHECK))
                .open();
    }

    /**
     * says that no configuration is selected for the export
     */
    public static void openExportAlert() {
        ConfirmDialog
                .createError()
                .withCaption("Export")
                .withMessage("Select the configurations to export.")
                .open();
    }
}
