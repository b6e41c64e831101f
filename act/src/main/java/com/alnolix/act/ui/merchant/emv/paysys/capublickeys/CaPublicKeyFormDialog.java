/*
 * Creates or edits one CAPublicKey for a grid. The collection constructor starts in creation mode:
 * it builds an empty key and adds it to the collection on OK. The key constructor edits that key
 * in place. Six fields are bound; rid, exponent, index and modulus are required, rid is converted
 * with length 5 and index with length 1. On a valid OK the form is written into the key, the grid
 * is refreshed and the key is selected.
 */
package com.alnolix.act.ui.merchant.emv.paysys.capublickeys;

import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.fields.ByteArrayField;
import com.alnolix.act.ui.fields.ByteField;
import com.alnolix.act.ui.fields.DatePickerField;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.emv.common.CAPublicKey;
import com.vaadin.flow.component.datepicker.DatePicker;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.data.binder.Binder;

import java.util.Collection;

public class CaPublicKeyFormDialog extends FormDialog {
    private Grid<CAPublicKey> grid;
    /**
     * Set only by the creation constructor, and its presence decides whether the saved key is
     * appended.
     */
    private Collection<CAPublicKey> caPublicKeys;
    /**
     * Null in creation mode until init builds an empty key.
     */
    private CAPublicKey caPublicKey;

    public CaPublicKeyFormDialog(Grid<CAPublicKey> grid, Collection<CAPublicKey> caPublicKeys) {
        this.grid = grid;
        this.caPublicKeys = caPublicKeys;
        setHeaderCaption("New CAPublicKey");
        init();
    }

    public CaPublicKeyFormDialog(Grid<CAPublicKey> grid, CAPublicKey caPublicKey) {
        this.grid = grid;
        this.caPublicKey = caPublicKey;
        setHeaderCaption("Edit CAPublicKey");
        init();
    }

    private void init() {
        FormLayout form = new FormLayout();
        setForm(form);

        DatePicker datePicker = new DatePicker();
        datePicker.setWidthFull();
        ByteArrayField exponentField = new ByteArrayField();
        ByteField indexField = new ByteField();
        ByteArrayField modulusField = new ByteArrayField();
        ByteArrayField ridField = new ByteArrayField();
        ByteArrayField sha1Field = new ByteArrayField();

        form.addFormItem(ridField, "Rid");
        form.addFormItem(exponentField, "Exponent");
        form.addFormItem(indexField, "Index");
        form.addFormItem(datePicker, "ExpirationDate");
        form.addFormItem(modulusField, "Modulus");
        form.addFormItem(sha1Field, "Sha1");

        Binder<CAPublicKey> binder = new Binder<>();
        binder.forField(datePicker)
                .withConverter(DatePickerField.converter())
                .bind((CAPublicKey bean) -> bean.getExpirationDate(), new FieldSetter<>("expirationDate"));
        binder.forField(exponentField)
                .withConverter(ByteArrayField.converter())
                .withValidator((byte[] value) -> value != null, "This field is required")
                .bind((CAPublicKey bean) -> bean.getExponent(), new FieldSetter<>("exponent"));
        // the index is a single byte, edited as a one-byte array
        binder.forField(indexField)
                .withConverter(ByteArrayField.converter(1))
                .withValidator((byte[] value) -> value != null, "This field is required")
                .bind((CAPublicKey bean) -> new byte[]{bean.getIndex()},
                        (CAPublicKey bean, byte[] value) -> {
                            // Keeps only the first byte: [0x0A] gives index 0x0A, while null or an
                            // empty array gives 0.
                            byte index = value == null || value.length <= 0 ? 0 : value[0];
                            new FieldSetter<>("index").accept(bean, index);
                        });
        binder.forField(modulusField)
                .withConverter(ByteArrayField.converter())
                .withValidator((byte[] value) -> value != null, "This field is required")
                .bind((CAPublicKey bean) -> bean.getModulus(), new FieldSetter<>("modulus"));
        binder.forField(ridField)
                .withConverter(ByteArrayField.converter(5))
                .withValidator((byte[] value) -> value != null, "This field is required")
                .bind((CAPublicKey bean) -> bean.getRid(), new FieldSetter<>("rid"));
        binder.forField(sha1Field)
                .withConverter(ByteArrayField.converter())
                .bind((CAPublicKey bean) -> bean.getSha1(), new FieldSetter<>("sha1"));

        // Creation mode needs a fresh bean so readBean has something to show and OK has a new
        // object to write into.
        if (caPublicKey == null)
            caPublicKey = new CAPublicKey.Builder().build();
        binder.readBean(caPublicKey);

        okBtn().addClickListener(event -> {
            if (binder.validate().hasErrors())
                return;
            // In edit mode this changes the existing object, which is already in the grid's items,
            // so no add is needed.
            binder.writeBeanIfValid(caPublicKey);
            // Only creation mode appends, and it happens once because the dialog then closes.
            if (caPublicKeys != null)
                caPublicKeys.add(caPublicKey);
            // The grid is not told about the changes made to the bean or the collection, so it is
            // refreshed explicitly before the key is selected.
            grid.getDataProvider().refreshAll();
            grid.select(caPublicKey);
            close();
        });
    }
}
