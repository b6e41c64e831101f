/*
 * Creates or edits one OperationConfig inside a collection shared with the caller, then saves the
 * terminal configuration, selects the entry in the grid and closes. The create constructor keeps
 * the caller's collection so a new entry can be appended to it. The edit constructor keeps a
 * filtered copy that leaves out the edited entry, and that copy is used only for the duplicate-id
 * check. init builds an operation Select bound through a Binder and an unbound entry-mode
 * multiselect. The OK handler validates both, folds the chosen modes into a bitmask and writes the
 * result back.
 */
package com.alnolix.act.ui.operations;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.act.ui.fields.FieldUtil;
import com.alnolix.configuration.card.EntryMode;
import com.alnolix.configuration.operation.Operation;
import com.alnolix.configuration.operation.OperationConfig;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.data.binder.Binder;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.vaadin.gatanaso.MultiselectComboBox;

public class OperationFormDialog extends FormDialog {

    private Grid<OperationConfig> grid;
    private Collection<OperationConfig> operationConfigs;
    private OperationConfig operationConfig;
    private Binder<OperationConfig> binder = new Binder<>();

    public OperationFormDialog(Grid<OperationConfig> grid, Collection<OperationConfig> operationConfigs) {
        this.grid = grid;
        this.operationConfigs = operationConfigs;
        setHeaderCaption("New Operation");
        init();
    }

    public OperationFormDialog(Grid<OperationConfig> grid, Collection<OperationConfig> operationConfigs, OperationConfig operationConfig) {
        this.grid = grid;
        this.operationConfig = operationConfig;
        // The edited entry is dropped (names compared ignoring case) so that keeping its own id
        // does not count as a duplicate; if operationConfig is null, every entry is dropped and no
        // duplicate check can fire.
        this.operationConfigs = operationConfigs.stream().filter(conf ->
                operationConfig != null && !StringUtils.equalsIgnoreCase(conf.getId().name(), operationConfig.getId().name()))
                .collect(Collectors.toList());
        setHeaderCaption("Edit Operation");
        init();
    }

    private void init() {
        FormLayout form = new FormLayout();
        setForm(form);

        Select<Operation> idField = new Select<>();
        MultiselectComboBox<EntryMode> entryModeField = new MultiselectComboBox<>();
        // UNKNOWN, ECHO and VOID_ADVICE are never offered; UNKNOWN still serves as the temporary
        // id of a newly created config below.
        Stream<Operation> items = Arrays.stream(Operation.values())
                .filter(operation -> operation != Operation.UNKNOWN
                        && operation != Operation.ECHO
                        && operation != Operation.VOID_ADVICE);
        idField.setItems(items);
        entryModeField.setItems(EntryMode.ICC, EntryMode.MAGSTRIPE, EntryMode.CLESS, EntryMode.MANUAL, EntryMode.CHECK, EntryMode.CASH);

        // When editing, the stored bitmask is decoded to preselect the modes; a new config starts
        // with nothing selected.
        Set<EntryMode> entryModesSet = operationConfig == null ? new LinkedHashSet<>() : OperationUtil.intToEntryModes(operationConfig.getEntryModes());
        entryModeField.setValue(entryModesSet);

        form.addFormItem(idField, "ID");
        form.addFormItem(entryModeField, "EntryModes");

        binder.forField(idField)
                .withValidator(Objects::nonNull, "This field is required")
                .bind(OperationConfig::getId, new FieldSetter<>("id"));
        // Only an existing config is read into the id Select; in create mode it stays empty so the
        // required validator fails until a choice is made.
        if (operationConfig != null) {
            binder.readBean(operationConfig);
        }

        okBtn().addClickListener(event -> {
            if (binder.validate().hasErrors()) {
                return;
            }
            // getValue() is non-null here because the validator passed; in edit mode the
            // collection excludes the entry being edited.
            if (operationConfigs.stream().anyMatch(conf -> StringUtils.equalsIgnoreCase(
                    conf.getId().name(), idField.getValue().name()))) {
                idField.setErrorMessage("Operation already exist");
                idField.setInvalid(true);
                return;
            }
            // Entry modes are not bound to the Binder, so the required check is done by hand, and
            // the invalid flag is cleared once a value is present.
            if (entryModeField.getValue().isEmpty()) {
                entryModeField.setErrorMessage("This field is required");
                entryModeField.setInvalid(true);
                return;
            } else {
                entryModeField.setInvalid(false);
            }

            // Each selected mode's mask is OR-ed in, e.g. ICC plus CLESS gives ICC.getMask() |
            // CLESS.getMask(); no selection is impossible because of the check above.
            int entryModes = 0;
            for (EntryMode entryMode : entryModeField.getValue()) {
                entryModes |= entryMode.getMask ();
            }

            if (operationConfig == null) {
                //create new config
                operationConfig = new OperationConfig(Operation.UNKNOWN, entryModes);
                operationConfigs.add(operationConfig);
            }
            else {
                FieldUtil.writeField(operationConfig, "entryModes", entryModes);
            }
            // Must follow creation so that a new config also receives the chosen id before it is
            // saved and selected.
            binder.writeBeanIfValid(operationConfig);
            ActService.saveTerminalConfiguration();
            GridUtil.select(grid, operationConfig);
            close();
        });
    }
}
