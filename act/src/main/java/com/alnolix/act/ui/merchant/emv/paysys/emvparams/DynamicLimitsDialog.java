/*
 * Dialog that edits the transaction, floor and no-CVM limits of one DynamicReaderLimit in place.
 * Each field goes through LongField's converter and a setter that writes the named property within
 * the same contactless min-max range. Values reach the object only when OK passes validation.
 */
package com.alnolix.act.ui.merchant.emv.paysys.emvparams;

import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.fields.LongField;
import com.alnolix.emv.common.DynamicReaderLimit;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.data.binder.Binder;

import kotlin.ranges.LongRange;

public class DynamicLimitsDialog extends FormDialog {
    private transient DynamicReaderLimit limits;
    /**
     * Shared bound for all three limits, taken from the contactless minimum and maximum of
     * DynamicReaderLimit.
     */
    private static final LongRange TRANSACTION_LIMIT_RANGE = new LongRange(DynamicReaderLimit.CLESS_LIMIT_MIN,
            DynamicReaderLimit.CLESS_LIMIT_MAX);

    public DynamicLimitsDialog(DynamicReaderLimit limits) {
        this.limits = limits;
        init();
    }

    private void init() {
        FormLayout form = new FormLayout();
        setForm(form);

        LongField transactionLimitField = new LongField(12);
        LongField floorLimitField = new LongField(12);
        LongField noCvmLimitField = new LongField(12);

        form.addFormItem(transactionLimitField, "Transaction limit");
        form.addFormItem(floorLimitField, "Floor limit");
        form.addFormItem(noCvmLimitField, "NoCvm limit");

        Binder<DynamicReaderLimit> binder = new Binder<>();
        binder.forField(transactionLimitField)
                .withConverter(LongField.converter())
                .bind(DynamicReaderLimit::getTransactionLimit,
                        (bean, value) -> LongField.setLongDelegate(bean, "transactionLimit",
                                value, TRANSACTION_LIMIT_RANGE));
        binder.forField(floorLimitField)
                .withConverter(LongField.converter())
                .bind(DynamicReaderLimit::getFloorLimit,
                        (bean, value) -> LongField.setLongDelegate(bean, "floorLimit",
                                value, TRANSACTION_LIMIT_RANGE));
        binder.forField(noCvmLimitField)
                .withConverter(LongField.converter())
                .bind(DynamicReaderLimit::getNoCvmLimit,
                        (bean, value) -> LongField.setLongDelegate(bean, "noCvmLimit",
                                value, TRANSACTION_LIMIT_RANGE));

        // With no limits given, the form is filled from a default-built object so that readBean
        // has a bean to read.
        if (limits == null) {
            limits = new DynamicReaderLimit.Builder().build();
        }
        binder.readBean(limits);

        // Validation runs first so that errors appear on the fields and the dialog stays open.
        // Only then does writeBeanIfValid copy the values into limits.
        okBtn().addClickListener(event -> {
            if (binder.validate().hasErrors()) {
                return;
            }

            binder.writeBeanIfValid(limits);

            close();
        });
    }
}
