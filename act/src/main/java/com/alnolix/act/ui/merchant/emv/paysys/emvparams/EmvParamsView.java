/*
 * Edits a map from AID to its list of EMV parameter sets with two side-by-side grids: the left one
 * lists the map's keys, and the right one lists the parameter sets of whichever AID is selected
 * there. Only the AID grid's selection listener fills the parameter grid, so the view selects the
 * first key once both grids are built. Removals act directly on the map passed to the constructor
 * and on the lists it holds. Dialogs are given either that map or one of its lists.
 */
package com.alnolix.act.ui.merchant.emv.paysys.emvparams;

import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.common.GridActions;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.act.ui.fields.FieldUtil;
import com.alnolix.emv.common.AID;
import com.alnolix.emv.common.cless.KernelId;
import com.alnolix.emv.common.cless.parameters.ClessParameters;
import com.alnolix.emv.common.parameters.EmvParameters;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.HeaderRow;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class EmvParamsView extends HorizontalLayout {

    private Grid<AID> aidGrid = new Grid<>();
    private Grid<EmvParameters> paramsGrid = new Grid<>();
    private Map<AID, List<EmvParameters>> emvParameters;

    public EmvParamsView(Map<AID, List<EmvParameters>> emvParameters) {
        this.emvParameters = emvParameters;
        init();
        // This must follow init(), because the selection listener that fills paramsGrid is
        // registered there; selecting earlier would leave the right grid empty. Which key counts
        // as first depends on the map's iteration order, and an empty map selects nothing.
        emvParameters.keySet().stream().findFirst().ifPresent(aid -> aidGrid.select(aid));
    }

    private void init() {
        setPadding(false);
        setSpacing(false);
        setMargin(false);
        setSizeFull();

        buildAidGrid();
        buildEmvParamsGrid();
    }

    private void buildAidGrid() {
        aidGrid.setWidth("350px");
        aidGrid.setHeightFull();
        add(aidGrid);
        // The grid is given the map's key set itself, so a key removed from the map below
        // disappears from the grid once it is refreshed.
        aidGrid.setItems(emvParameters.keySet());
        aidGrid.addColumn(aid -> FieldUtil.bytesToString(aid.getAid()))
                .setWidth("105px").setHeader("AID");
        aidGrid.addColumn(aid -> aid.getAllowPartialMatch()).setHeader("AllowPartialMatch");
        aidGrid.addItemDoubleClickListener(
                event -> new AidFormDialog(aidGrid, event.getItem()).open());
        GridActions aidActions = new GridActions(aidGrid);
        aidActions.getAddBtn()
                .addClickListener(event -> new AidFormDialog(aidGrid, emvParameters).open());
        aidActions.getEditBtn().addClickListener(event -> aidGrid.getSelectionModel()
                .getFirstSelectedItem()
                .ifPresent(aid -> new AidFormDialog(aidGrid, aid).open()));
        aidActions.getRemoveBtn().addClickListener(event -> aidGrid.getSelectionModel()
                .getFirstSelectedItem()
                .ifPresent(aid -> Alert.openConfirmDelAlert(() -> {
                    emvParameters.remove(aid);
                    GridUtil.refreshAll(aidGrid);
                })));

        // Each AID change swaps the right grid's items to that AID's list; clearing the selection
        // shows an empty list instead of leaving the previous AID's rows.
        aidGrid.addSelectionListener(event -> {
            Optional<AID> selectedAid = event.getFirstSelectedItem();
            if (selectedAid.isPresent()) {
                paramsGrid.setItems(emvParameters.get(selectedAid.get()));
            } else {
                paramsGrid.setItems(Collections.emptyList());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void buildEmvParamsGrid() {
        paramsGrid.setSizeFull();
        add(paramsGrid);
        // Non-contactless parameters are shown as the EMV kernel
        paramsGrid.addColumn(parameter -> {
            // Contactless parameters are shown by using the number of their own kernel id as the
            // key into KernelUtil's table.
            if (parameter instanceof ClessParameters) {
                return KernelUtil.getKernelIds().get(parameter.getKernelId().getId());
            } else {
                return KernelUtil.getKernelIds().get(KernelId.KERNEL_ID_EMV);
            }
        }).setWidth("120px").setHeader("KernelId");

        var thresholdColumn = paramsGrid.addColumn(
                parameter -> parameter.getRandomThreshold().getThreshold())
                .setHeader("Threshold");
        var targetPercentageColumn = paramsGrid.addColumn(
                parameter -> parameter.getRandomThreshold().getTargetPercentage())
                .setHeader("TargetPercentage");
        var maxTargetPercentageColumn = paramsGrid.addColumn(
                parameter -> parameter.getRandomThreshold().getMaxTargetPercentage())
                .setHeader("MaxTargetPercentage");
        // A parameter set without a TAC shows empty text in this column and the next two instead
        // of reading through a null.
        var tacDefaultColumn = paramsGrid.addColumn(parameter -> parameter.getTac() == null ? ""
                : FieldUtil.bytesToString(parameter.getTac().getTacDefault()))
                .setHeader("Default");
        var tacOnlineColumn = paramsGrid.addColumn(parameter -> parameter.getTac() == null ? ""
                : FieldUtil.bytesToString(parameter.getTac().getTacOnline()))
                .setHeader("Online");
        var tacDenialColumn = paramsGrid.addColumn(parameter -> parameter.getTac() == null ? ""
                : FieldUtil.bytesToString(parameter.getTac().getTacDenial()))
                .setHeader("Denial");

        // The extra row sits above the column headers. Each join merges three adjacent header
        // cells into one group caption, which is why the six column references are kept in
        // variables.
        HeaderRow paramsHeaderRow = paramsGrid.prependHeaderRow();
        paramsHeaderRow.join(thresholdColumn, targetPercentageColumn, maxTargetPercentageColumn)
                .setText("RandomThreshold");
        paramsHeaderRow.join(tacDefaultColumn, tacOnlineColumn, tacDenialColumn).setText("Tac");

        // Every parameter handler below needs the selected AID's list, so double-click, add, edit
        // and remove do nothing while no AID is selected.
        paramsGrid.addItemDoubleClickListener(event -> aidGrid.getSelectionModel()
                .getFirstSelectedItem()
                .ifPresent(
                        aid -> new EmvParamFormDialog(paramsGrid, emvParameters.get(aid),
                                event.getItem()).open()));

        GridActions emvParamsActions = new GridActions(paramsGrid);
        emvParamsActions.getAddBtn().addClickListener(event -> aidGrid.getSelectionModel()
                .getFirstSelectedItem()
                .ifPresent(aid -> new EmvParamFormDialog(paramsGrid, emvParameters.get(aid)).open()));
        // Editing needs both an AID and a parameter row selected; the row object itself is handed
        // to the dialog.
        emvParamsActions.getEditBtn().addClickListener(event -> aidGrid.getSelectionModel()
                .getFirstSelectedItem()
                .ifPresent(aid -> paramsGrid.getSelectionModel().getFirstSelectedItem()
                        .ifPresent(item -> new EmvParamFormDialog(paramsGrid, emvParameters.get(aid),
                                item).open())));
        emvParamsActions.getRemoveBtn().addClickListener(event -> aidGrid.getSelectionModel()
                .getFirstSelectedItem().ifPresent(
                        aid -> paramsGrid.getSelectionModel().getFirstSelectedItem()
                                .ifPresent(item -> Alert.openConfirmDelAlert(() -> {
                                    // The item is removed from the list stored in the map, which
                                    // is the same list the selection listener gave to paramsGrid,
                                    // so the refresh shows the deletion.
                                    emvParameters.get(aid).remove(item);
                                    GridUtil.refreshAll(paramsGrid);
                                }))));
    }
}
