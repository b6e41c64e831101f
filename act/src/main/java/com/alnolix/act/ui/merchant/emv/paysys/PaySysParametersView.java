/*
 * Lists pay-system entries from a shared collection in a grid and wires up add, edit, remove and
 * the nested-parameters dialog. The grid is given the collection itself, so the form dialog and
 * removal change it directly and then refresh the grid. Double-click and Edit open the form on the
 * chosen item, while Add opens it in create mode with the collection. Each row's ellipsis button
 * opens the tabbed PaySysParametersDialog for that row. Removal asks for confirmation before it
 * removes the entry, saves the configuration and refreshes.
 */
package com.alnolix.act.ui.merchant.emv.paysys;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.common.GridActions;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.act.ui.fields.FieldUtil;
import com.alnolix.emv.common.configuration.EmvPaySysParameters;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.icon.VaadinIcon;

import java.util.Collection;

public class PaySysParametersView extends Div {
    private Collection<EmvPaySysParameters> emvPaySysParametersList;

    public PaySysParametersView(Collection<EmvPaySysParameters> emvPaySysParametersList) {
        this.emvPaySysParametersList = emvPaySysParametersList;
        init();
    }

    private void init() {
        setSizeFull();
        Grid<EmvPaySysParameters> grid = new Grid<>();
        grid.setHeightFull();
        add(grid);

        // Shows the mapped name for the integer type code.
        grid.addColumn(
                item -> PaySysUtil.getPaySysTypes().get(item.getPaySysType()))
                .setHeader("Type");
        // Byte arrays are shown as text through FieldUtil.bytesToString, the counterpart of the
        // stringToBytes call in the form.
        grid.addColumn(
                item -> FieldUtil.bytesToString(item.getRid()))
                .setHeader("Rid");
        grid.addColumn(
                item -> FieldUtil.bytesToString(item.getDdol()))
                .setHeader("Ddol");
        grid.addColumn(
                item -> FieldUtil.bytesToString(item.getTdol()))
                .setWidth("250px").setHeader("Tdol");
        grid.addColumn(
                item -> item.getAvn())
                .setHeader("Avn");
        grid.addColumn(
                item -> item.getClessAvn())
                .setHeader("ClessAvn");

        // Vaadin wraps the given collection in a list data provider, so adding or removing entries
        // in it shows after a refresh.
        grid.setItems(emvPaySysParametersList);


        // The renderer builds a separate button for each row, bound to that row's entry.
        grid.addComponentColumn(
                item -> {
                    Button paySysParametersBtn = new Button(VaadinIcon.ELLIPSIS_DOTS_H.create());
                    paySysParametersBtn.addThemeVariants(ButtonVariant.LUMO_SMALL, ButtonVariant.LUMO_TERTIARY);
                    paySysParametersBtn.setHeight("5px");
                    paySysParametersBtn.addClickListener(
                            event ->
                                    new PaySysParametersDialog(item).open()
                    );
                    return paySysParametersBtn;
                })
                .setWidth("50px")
                .setHeader("Params");


        grid.addItemDoubleClickListener(
                event ->
                        openDialog(grid, event.getItem())
        );

        GridActions actions = new GridActions(grid);

        // Passing null selects create mode in openDialog.
        actions.getAddBtn().addClickListener(
                event -> openDialog(grid, null)
        );

        actions.getEditBtn().addClickListener(
                event -> {
                    // Acts only on the first selected item; with nothing selected the click does
                    // nothing.
                    grid.getSelectionModel().getFirstSelectedItem()
                            .ifPresent(
                                    emvPaySysParameters -> openDialog(grid, emvPaySysParameters)
                            );
                }
        );

        actions.getRemoveBtn().addClickListener(
                event -> {
                    grid.getSelectionModel().getFirstSelectedItem()
                            .ifPresent(
                                    emvPaySysParameters -> Alert.openConfirmDelAlert(
                                            () -> {
                                                // Runs only after the user confirms. It removes from
                                                // the same collection the grid shows, then saves and
                                                // refreshes.
                                                emvPaySysParametersList.remove(emvPaySysParameters);
                                                ActService.saveTerminalConfiguration();
                                                GridUtil.refreshAll(grid);
                                            }
                                    )
                            );
                }
        );
    }

    /**
     * A null entry picks the create constructor, which gets the collection to append to. Otherwise
     * the edit constructor gets the entry itself.
     */
    private void openDialog(Grid<EmvPaySysParameters> grid, EmvPaySysParameters emvPaySysParameters) {
        PaySysParameterFormDialog dialog;
        if (emvPaySysParameters == null) {
            dialog = new PaySysParameterFormDialog(grid, emvPaySysParametersList);
        } else {
            dialog = new PaySysParameterFormDialog(grid, emvPaySysParameters);
        }
        dialog.open();
    }
}
