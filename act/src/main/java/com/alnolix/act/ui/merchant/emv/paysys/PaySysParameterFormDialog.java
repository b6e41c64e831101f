/*
 * Builds a dialog that either creates a new pay-system entry or edits an existing one, depending
 * on which constructor ran. A Binder ties six fields to the entry's getters and to FieldSetter
 * instances keyed by property name, and edit mode loads the entry into the fields first. On OK the
 * form is validated. A new entry is built from the type and RID if none exists yet, and the bound
 * values are written into it. A created entry is then appended to the shared collection, the
 * terminal configuration is saved, and the grid is refreshed with the entry selected.
 */
package com.alnolix.act.ui.merchant.emv.paysys;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.fields.ByteArrayField;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.act.ui.fields.FieldUtil;
import com.alnolix.act.ui.fields.ShortField;
import com.alnolix.emv.common.configuration.EmvPaySysParameters;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.data.binder.Binder;

import java.util.Collection;
import java.util.Objects;

public class PaySysParameterFormDialog extends FormDialog {
    private Grid<EmvPaySysParameters> grid;
    /**
     * Set only by the create constructor, so a non-null value means create mode and names the
     * collection that receives the new entry.
     */
    private Collection<EmvPaySysParameters> emvPaySysParametersList;
    /**
     * Set by the edit constructor; in create mode it stays null until OK builds the entry.
     */
    private EmvPaySysParameters emvPaySysParameters;

    public PaySysParameterFormDialog(Grid<EmvPaySysParameters> grid, Collection<EmvPaySysParameters> emvPaySysParametersList) {
        this.grid = grid;
        this.emvPaySysParametersList = emvPaySysParametersList;
        setHeaderCaption("New EmvPaySysParameters");
        init();
    }

    public PaySysParameterFormDialog(Grid<EmvPaySysParameters> grid,
                                     EmvPaySysParameters emvPaySysParameters) {
        this.grid = grid;
        this.emvPaySysParameters = emvPaySysParameters;
        setHeaderCaption("Edit EmvPaySysParameters");
        init();
    }

    private void init() {
        FormLayout form = new FormLayout();
        setForm(form);

        Select<Integer> paySysTypeField = new Select<>();
        // The items are the integer codes from PaySysUtil's map, and the renderer shows the name
        // mapped to each code.
        paySysTypeField.setItems(PaySysUtil.getPaySysTypes().keySet());
        paySysTypeField.setTextRenderer(value -> PaySysUtil.getPaySysTypes().get(value));

        ByteArrayField ridField = new ByteArrayField();
        ByteArrayField dDolField = new ByteArrayField();
        ByteArrayField tDolField = new ByteArrayField();
        ShortField avnField = new ShortField();
        ShortField clessAvnField = new ShortField();

        form.addFormItem(paySysTypeField, "Type");
        form.addFormItem(ridField, "Rid");
        form.addFormItem(dDolField, "DDol");
        form.addFormItem(tDolField, "TDol");
        form.addFormItem(avnField, "Avn");
        form.addFormItem(clessAvnField, "ClessAvn");

        Binder<EmvPaySysParameters> binder = new Binder<>();
        binder.forField(paySysTypeField)
                .withValidator(Objects::nonNull, "This field is required")
                .bind(
                        EmvPaySysParameters::getPaySysType,
                        new FieldSetter<>("paySysType")
                );
        // Unlike DDol and TDol, the RID converter is given 5, and a null result after conversion
        // is rejected as missing.
        binder.forField(ridField)
                .withConverter(ByteArrayField.converter(5))
                .withValidator(Objects::nonNull, "This field is required")
                .bind(
                        EmvPaySysParameters::getRid,
                        new FieldSetter<>("rid")
                );
        binder.forField(dDolField)
                .withConverter(ByteArrayField.converter())
                .bind(
                        EmvPaySysParameters::getDdol,
                        new FieldSetter<>("ddol")
                );
        binder.forField(tDolField)
                .withConverter(ByteArrayField.converter())
                .bind(
                        EmvPaySysParameters::getTdol,
                        new FieldSetter<>("tdol")
                );
        binder.forField(avnField)
                .withConverter(ShortField.converter())
                .bind(
                        EmvPaySysParameters::getAvn,
                        new FieldSetter<>("avn")
                );
        binder.forField(clessAvnField)
                .withConverter(ShortField.converter())
                .bind(
                        EmvPaySysParameters::getClessAvn,
                        new FieldSetter<>("clessAvn")
                );

        // Only edit mode preloads the fields. readBean copies values into the fields without
        // tracking the bean, so edits reach the entry only through writeBeanIfValid on OK.
        if (emvPaySysParameters != null) {
            binder.readBean(emvPaySysParameters);
        }

        okBtn().addClickListener(
                event -> {
                    // validate runs every converter and validator; on any error the dialog stays
                    // open and nothing is changed.
                    if (binder.validate().hasErrors()) {
                        return;
                    }
                    // A new entry is created from the mandatory type and RID before the remaining fields are written
                    if (emvPaySysParameters == null) {
                        // The builder takes the RID from the raw field text through
                        // FieldUtil.stringToBytes, not from the converted binder value.
                        emvPaySysParameters = new EmvPaySysParameters
                                .Builder(paySysTypeField.getValue(), FieldUtil.stringToBytes(ridField.getValue()))
                                .build();
                    }
                    // Writes all six bound values through their FieldSetters, including type and
                    // RID again for a newly built entry.
                    binder.writeBeanIfValid(emvPaySysParameters);

                    // Only create mode adds to the collection; an edited entry is already in it.
                    if (emvPaySysParametersList != null) {
                        emvPaySysParametersList.add(emvPaySysParameters);
                    }

                    ActService.saveTerminalConfiguration();
                    // refreshAll makes the grid re-read its items, so a new row or changed columns
                    // appear before the entry is selected.
                    grid.getDataProvider().refreshAll();
                    grid.select(emvPaySysParameters);

                    this.close();
                }
        );
    }
}
