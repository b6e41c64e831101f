/*
 * Panel that shows and edits the magnetic-stripe parameters of one payment-system configuration: a
 * CVM strategy choice and a grid of BIN ranges. When the configuration has no such parameters,
 * only a plus button is shown. Pressing it builds parameters with the SIGNATURE strategy and an
 * empty range list, writes them into the configuration's field by reflection and rebuilds the
 * panel. Otherwise a remove button clears that field, also by reflection, and rebuilds to the
 * empty state. Range add, edit and double-click open BinRangeFormDialog on the live range list,
 * and remove deletes from that list after confirmation.
 */
package com.alnolix.act.ui.merchant.emv.paysys.magparams;

import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.common.GridActions;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.emv.common.BinRange;
import com.alnolix.emv.common.configuration.EmvPaySysParameters;
import com.alnolix.emv.common.parameters.MagParameters;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.select.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MagParamsView extends VerticalLayout {
    private static final Logger logger = LoggerFactory.getLogger(MagParamsView.class);
    /**
     * Maps each CVM strategy constant to the text shown in the select; its key set is the whole
     * list of choices offered.
     */
    private static Map<Integer, String> cvmStrategyMap = new HashMap<>();

    static {
        cvmStrategyMap.put(MagParameters.BY_SERVICE_CODE, "BY_SERVICE_CODE");
        cvmStrategyMap.put(MagParameters.OFFER_ONLINE_PIN, "OFFER_ONLINE_PIN");
        cvmStrategyMap.put(MagParameters.ONLINE_PIN, "ONLINE_PIN");
        cvmStrategyMap.put(MagParameters.SIGNATURE, "SIGNATURE");
    }

    private EmvPaySysParameters emvPaySysParameters;
    /**
     * Local reference to the configuration's parameters. Init decides what to draw from this field
     * alone, so it is reassigned whenever the configuration's field is written.
     */
    private MagParameters magParameters;

    public MagParamsView(EmvPaySysParameters emvPaySysParameters) {
        this.emvPaySysParameters = emvPaySysParameters;
        this.magParameters = emvPaySysParameters.getMagParameters();

        init();
    }

    private void init() {
        setSizeFull();
        // Clears earlier content so that init can run again after add or remove without stacking
        // components.
        removeAll();

        if (magParameters == null) {
            Button addMagParamsBtn = new Button(VaadinIcon.PLUS.create());
            addMagParamsBtn.addClickListener(event -> {
                this.magParameters = new MagParameters.Builder()
                        .setCvmStrategy(MagParameters.SIGNATURE)
                        .setRanges(new ArrayList<>())
                        .build();
                try {
                    // The field is written by reflection with access forced; if that fails, the
                    // error is only logged at debug level and init still rebuilds from the local
                    // parameters.
                    FieldUtils.writeField(this.emvPaySysParameters, "magParameters", this.magParameters, true);
                } catch (IllegalAccessException e) {
                    logger.debug(String.format("[init] %s %s", e.getClass(), e.getMessage()));
                    logger.debug("[init] Can't write field: magParameters");
                }
                init();
            });
            add(addMagParamsBtn);
        } else {
            buildMagParams();
        }
    }

    private void buildMagParams() {
        Button removeBtn = new Button(VaadinIcon.CLOSE.create());
        removeBtn.addClickListener(event ->
                Alert.openConfirmDelAlert(() -> {
                    try {
                        FieldUtils.writeField(this.emvPaySysParameters, "magParameters", null, true);
                        // Reads the field back instead of assigning null, so the local reference
                        // matches whatever the configuration now holds; when it is null, init
                        // shows the plus button again.
                        this.magParameters = this.emvPaySysParameters.getMagParameters();
                        init();
                    } catch (IllegalAccessException e) {
                        logger.debug(String.format("[buildMagParams] %s %s", e.getClass(), e.getMessage()));
                        logger.debug("[buildMagParams] Can't write field: magParameters");
                    }
                }));
        add(removeBtn);

        Grid<BinRange> binRangeGrid = new Grid<>();
        binRangeGrid.setSizeFull();

        Select<Integer> cvmStrategyField = new Select<>();
        cvmStrategyField.setLabel("Cvm Strategy:");
        cvmStrategyField.setWidth("300px");
        cvmStrategyField.setItems(cvmStrategyMap.keySet());
        cvmStrategyField.setTextRenderer(cvmStrategyMap::get);
        cvmStrategyField.setValue(this.magParameters.getCvmStrategy());
        cvmStrategyField.addValueChangeListener(
                                        event -> {
                    try {
                        // The chosen value is written straight into the parameters object; this
                        // listener makes no configuration save call.
                        FieldUtils.writeField(this.magParameters, "cvmStrategy", event.getValue(), true);
                    } catch (IllegalAccessException e) {
                        logger.debug(String.format("[buildMagParams] %s %s", e.getClass(), e.getMessage()));
                        logger.debug("[buildMagParams] Can't write field: cvmStrategy");
                    }
                });
        add(cvmStrategyField);

        add("Ranges:");
        add(binRangeGrid);

        binRangeGrid
                .addColumn(bean -> bean.getStart())
                .setHeader("Start");

        binRangeGrid
                .addColumn(bean -> bean.getEnd())
                .setHeader("End");

        // The grid is backed by the live range list, so the dialogs and the remove action below
        // change that list, and a refresh shows the change.
        binRangeGrid.setItems(this.magParameters.getRanges());
        GridActions actions = new GridActions(binRangeGrid);

        binRangeGrid.addItemDoubleClickListener(                event -> new BinRangeFormDialog(binRangeGrid, event.getItem()).open());

        // Edit and remove are enabled only while a row is selected.
        binRangeGrid.addSelectionListener(event -> {
            boolean enabled = event.getFirstSelectedItem().isPresent();
            actions.getEditBtn().setEnabled(enabled);
            actions.getRemoveBtn().setEnabled(enabled);
        });

        actions.getAddBtn().addClickListener(event ->
                new BinRangeFormDialog(binRangeGrid, this.magParameters.getRanges()).open());

        actions.getEditBtn().addClickListener(event ->
                binRangeGrid.getSelectionModel().getFirstSelectedItem().ifPresent(binRange ->
                        new BinRangeFormDialog(binRangeGrid, binRange).open()));

        actions.getRemoveBtn().addClickListener(event ->
                binRangeGrid.getSelectionModel().getFirstSelectedItem().ifPresent(binRange ->
                        Alert.openConfirmDelAlert(() -> {
                            // Removal changes only the list; unlike the dialogs, no configuration
                            // save is called here.
                            this.magParameters.getRanges().remove(binRange);
                            GridUtil.refreshAll(binRangeGrid);
                        })));
    }
}
