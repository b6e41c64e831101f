/*
 * Dialog that creates or edits one AID with a Vaadin Binder. The AID bytes and the partial-match
 * flag are read into fields and validated. On OK they are written back into the same AID object.
 * In create mode the new AID is also put into the shared map with an empty parameter list. In both
 * modes the grid is then refreshed and the AID selected.
 */
package com.alnolix.act.ui.merchant.emv.paysys.emvparams;

import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.fields.ByteArrayField;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.emv.common.AID;
import com.alnolix.emv.common.parameters.EmvParameters;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.data.binder.Binder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.ranges.IntRange;

public class AidFormDialog extends FormDialog {
    private Grid<AID> grid;
    private Map<AID, List<EmvParameters>> aids;
    private AID aid;

    /**
     * Create mode: aids is kept so that OK can register the new entry, and aid stays null until
     * init builds an empty one.
     */
    public AidFormDialog(Grid<AID> grid,
                         Map<AID, List<EmvParameters>> aids) {
        this.grid = grid;
        this.aids = aids;
        setHeaderCaption("New AID");
        init();
    }

    /**
     * Edit mode: aids stays null, so OK only updates the AID in place and does not touch any map.
     */
    public AidFormDialog(Grid<AID> grid, AID aid) {
        this.grid = grid;
        this.aid = aid;
        setHeaderCaption("Edit AID");
        init();
    }

    private void init() {
        FormLayout form = new FormLayout();
        setForm(form);

        ByteArrayField aidField = new ByteArrayField();
        Checkbox allowPartialMatchField = new Checkbox();

        form.addFormItem(aidField, "AID");
        form.addFormItem(allowPartialMatchField, "AllowPartialMatch");

        Binder<AID> binder = new Binder<>();
        binder.forField(aidField)
                .withConverter(ByteArrayField.converter(new IntRange(5, 16)))
                .withValidator(Objects::nonNull, "This field is required")
                .bind(AID::getAid, new FieldSetter<>("aid"));
        binder.forField(allowPartialMatchField)
                .bind(AID::getAllowPartialMatch, new FieldSetter<>("allowPartialMatch"));

        if (aid == null) {
            aid = new AID.Builder().build();
        }
        // readBean only copies values into the fields. The AID changes only when OK writes them
        // back, so closing without OK leaves it untouched.
        binder.readBean(aid);

        okBtn().addClickListener(event -> {
            if (binder.validate().hasErrors()) {
                return;
            }

            binder.writeBeanIfValid(aid);
            if (aids != null) aids.put(aid, new ArrayList<>());
            grid.getDataProvider().refreshAll();
            grid.select(aid);

            close();
        });
    }
}
