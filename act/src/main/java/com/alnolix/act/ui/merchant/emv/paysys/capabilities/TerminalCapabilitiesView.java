package com.alnolix.act.ui.merchant.emv.paysys.capabilities;

import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.fields.ByteArrayField;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.emv.common.TerminalCapabilities;
import com.alnolix.emv.common.configuration.EmvPaySysParameters;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.data.binder.Binder;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the capabilities read during the last init; the read-only binder displays this object.
 */
public class TerminalCapabilitiesView extends VerticalLayout {
    private static final Logger logger = LoggerFactory.getLogger(TerminalCapabilitiesView.class);
    private EmvPaySysParameters emvPaySysParameters;
    private TerminalCapabilities terminalCapabilities;

    public TerminalCapabilitiesView(EmvPaySysParameters emvPaySysParameters) {
        this.emvPaySysParameters = emvPaySysParameters;
        init();
    }

    /**
     * Runs again after every dialog OK and every removal, rebuilding the panel from the current
     * state of the parameters: a plus button when there are no capabilities, otherwise read-only
     * fields.
     */
    private void init() {
        setSizeFull();
        // Clears the previous content, because init is called repeatedly and would otherwise stack
        // duplicate buttons and fields.
        removeAll();
        terminalCapabilities = emvPaySysParameters.getTerminalCapabilities();
        if (terminalCapabilities == null) {
            Button addBtn = new Button(VaadinIcon.PLUS.create());
            addBtn.addClickListener(event -> {
                TerminalCapabilitiesFormDialog dialog =
                        new TerminalCapabilitiesFormDialog(emvPaySysParameters);
                dialog.open();
                // Redraws on every OK click, including one rejected by validation; in that case
                // the capabilities are still null and the plus button is drawn again.
                dialog.okBtn().addClickListener(ok -> init());
            });
            add(addBtn);
        } else {
            buildTerminalCapabilities();
        }
    }

    private void buildTerminalCapabilities() {
        Binder<TerminalCapabilities> binder = new Binder<>();

        HorizontalLayout actionsLayout = new HorizontalLayout();
        Button editBtn = new Button(VaadinIcon.EDIT.create());
        editBtn.addClickListener(event -> {
            TerminalCapabilitiesFormDialog dialog = new TerminalCapabilitiesFormDialog(emvPaySysParameters);
            dialog.open();
            dialog.okBtn().addClickListener(ok -> init());
        });
        // The actions row is added before the fields so the buttons sit above them, and it is
        // filled later.
        add(actionsLayout);

        Button removeBtn = new Button(VaadinIcon.CLOSE.create());
        removeBtn.addClickListener(event -> Alert.openConfirmDelAlert(() -> {
            try {
                // After confirmation the capabilities are cleared by reflection, and init then
                // shows the add button; if the write fails, the view stays unchanged.
                FieldUtils.writeField(emvPaySysParameters, "terminalCapabilities",
                        null, true);
                init();
            } catch (IllegalAccessException e) {
                logger.debug(String.format("[buildTerminalCapabilities] %s %s", e.getClass(), e.getMessage()));
                logger.debug("[buildTerminalCapabilities] Can't write field: terminalCapabilities");
            }
        }));
        actionsLayout.add(editBtn, removeBtn);

        ByteArrayField common = new ByteArrayField();
        common.setLabel("Common capabilities");
        common.setWidth("300px");
        add(common);
        ByteArrayField additional = new ByteArrayField();
        additional.setLabel("Additional capabilities");
        additional.setWidth("300px");
        add(additional);

        // This binder is made read-only and never written, so these setters are not reached and
        // the converters take no length.
        binder.forField(common)
                .withConverter(ByteArrayField.converter())
                .bind((TerminalCapabilities bean) -> bean.getCommon(),
                        new FieldSetter<>("common"));
        binder.forField(additional)
                .withConverter(ByteArrayField.converter())
                .bind((TerminalCapabilities bean) -> bean.getAdditional(),
                        new FieldSetter<>("additional"));
        binder.readBean(terminalCapabilities);
        binder.setReadOnly(true);
    }
}
