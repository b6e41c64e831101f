/*
 * Edits QPBOC parameters by adding a 4-byte transaction qualifiers field and a 2-byte card reader
 * configuration field to the base EMV parameter form. One Binder loads them from the bean in
 * initParams. In writeBeanIfValid it stores them only after the parent has written its own part
 * and returned a non-null bean.
 */
package com.alnolix.act.ui.merchant.emv.paysys.emvparams;

import com.alnolix.act.ui.fields.ByteArrayField;
import com.alnolix.act.ui.fields.ByteArrayFieldSetter;
import com.alnolix.emv.common.RandomSelectionThreshold;
import com.alnolix.emv.common.cless.parameters.QpbocParameters;
import com.alnolix.emv.common.parameters.EmvParameters;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.data.binder.Binder;

public class QpbocParamForm extends EmvParametersForm {
    private Binder<QpbocParameters> binder;

    public QpbocParamForm(QpbocParameters emvParameters) {
        super(emvParameters);
    }

    @Override
    protected void initParams() {
        // When no bean is passed in, a default QpbocParameters with a default random selection
        // threshold is built so readBean has a target.
        if (this.emvParameters == null) {
            this.emvParameters = new QpbocParameters.Builder().setRandomThreshold(new RandomSelectionThreshold.Builder().build()).build();
        }

        ByteArrayField transactionQualifiers = new ByteArrayField();
        ByteArrayField cardReaderConfiguration = new ByteArrayField();
        this.add(new H5("QPBOC Parameters"));
        this.addFormItem(transactionQualifiers, "TransactionQualifiers");
        this.addFormItem(cardReaderConfiguration, "CardReaderConfiguration");
        this.binder = new Binder<>();
        // The size given to the converter (4 here, 2 below) is repeated in the matching setter;
        // the two must be changed together.
        this.binder.forField(transactionQualifiers).withConverter(ByteArrayField.converter(4))
                .bind(QpbocParameters::getTransactionQualifiers, new ByteArrayFieldSetter<>("transactionQualifiers", 4));
        this.binder.forField(cardReaderConfiguration).withConverter(ByteArrayField.converter(2))
                .bind(QpbocParameters::getCardReaderConfiguration, new ByteArrayFieldSetter<>("cardReaderConfiguration", 2));
        this.binder.readBean((QpbocParameters) this.emvParameters);
    }

    @Override
    public boolean validate() {
        // The single & evaluates both sides, so QPBOC field errors are marked even if the parent
        // validation fails.
        return super.validate() & this.binder.validate().isOk();
    }

    @Override
    public EmvParameters writeBeanIfValid() throws IllegalAccessException {
        EmvParameters emvParameters = super.writeBeanIfValid();
        // A null parent result ends the write before the QPBOC fields are copied.
        if (emvParameters == null) return null;
        this.binder.writeBeanIfValid((QpbocParameters)emvParameters);
        return emvParameters;
    }
}
