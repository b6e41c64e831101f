/*
 * Edits PayWave parameters by adding two fixed-length byte array fields to the base EMV parameter
 * form and binding them with one Binder. Values are read into the fields in initParams. They are
 * copied back only in writeBeanIfValid, after the parent has written its part and returned a
 * non-null bean.
 */
package com.alnolix.act.ui.merchant.emv.paysys.emvparams;

import com.alnolix.act.ui.fields.ByteArrayField;
import com.alnolix.act.ui.fields.ByteArrayFieldSetter;
import com.alnolix.emv.common.RandomSelectionThreshold;
import com.alnolix.emv.common.cless.parameters.PayWaveParameters;
import com.alnolix.emv.common.parameters.EmvParameters;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.data.binder.Binder;

public class PayWaveParamForm extends EmvParametersForm {
    private Binder<PayWaveParameters> binder;

    public PayWaveParamForm(PayWaveParameters emvParameters) {
        super(emvParameters);
    }

    @Override
    protected void initParams() {
        // A missing bean is replaced by a default PayWaveParameters with a default random
        // selection threshold before binding.
        if (this.emvParameters == null) {
            this.emvParameters = new PayWaveParameters.Builder().setRandomThreshold(new RandomSelectionThreshold.Builder().build()).build();
        }

        ByteArrayField transactionQualifiers = new ByteArrayField();
        ByteArrayField cardReaderConfiguration = new ByteArrayField();
        this.add(new H5("PayWave Parameters"));
        this.addFormItem(transactionQualifiers, "TransactionQualifiers");
        this.addFormItem(cardReaderConfiguration, "CardReaderConfiguration");
        this.binder = new Binder<>();
        // Transaction qualifiers use length 4 and the card reader configuration uses length 2.
        // Each length appears in both the converter and the setter and has to be changed in both.
        this.binder.forField(transactionQualifiers).withConverter(ByteArrayField.converter(4))
                .bind(PayWaveParameters::getTransactionQualifiers, new ByteArrayFieldSetter<>("transactionQualifiers", 4));
        this.binder.forField(cardReaderConfiguration).withConverter(ByteArrayField.converter(2))
                .bind(PayWaveParameters::getCardReaderConfiguration, new ByteArrayFieldSetter<>("cardReaderConfiguration", 2));
        this.binder.readBean((PayWaveParameters) this.emvParameters);
    }

    @Override
    public boolean validate() {
        // The & operator keeps the binder validation running, and its errors shown, even when the
        // parent check returns false.
        return super.validate() & this.binder.validate().isOk();
    }

    @Override
    public EmvParameters writeBeanIfValid() throws IllegalAccessException {
        EmvParameters emvParameters = super.writeBeanIfValid();
        // The parent returning null stops the write, so no PayWave field is copied.
        if (emvParameters == null) return null;
        this.binder.writeBeanIfValid((PayWaveParameters)emvParameters);
        return emvParameters;
    }
}
