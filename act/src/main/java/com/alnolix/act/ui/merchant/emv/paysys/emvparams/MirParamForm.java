/*
 * Edits the MIR-specific parameters on top of the fields handled by the parent EmvParametersForm.
 * initParams adds three labelled fields, binds them to a MirParameters bean through one Binder and
 * loads the current values with readBean. validate and writeBeanIfValid each run the parent step
 * first and then this binder.
 */
package com.alnolix.act.ui.merchant.emv.paysys.emvparams;

import com.alnolix.act.ui.fields.ByteArrayField;
import com.alnolix.act.ui.fields.ByteArrayFieldSetter;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.act.ui.fields.IntField;
import com.alnolix.emv.common.RandomSelectionThreshold;
import com.alnolix.emv.common.cless.parameters.MirParameters;
import com.alnolix.emv.common.parameters.EmvParameters;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.data.binder.Binder;

public class MirParamForm extends EmvParametersForm {
    private Binder<MirParameters> binder;

    public MirParamForm(MirParameters emvParameters) {
        super(emvParameters);
    }

    @Override
    protected void initParams() {
        // With no parameters supplied, a default MirParameters with a default random selection
        // threshold is built, so readBean below has a bean to read.
        if (this.emvParameters == null) {
            this.emvParameters = new MirParameters.Builder().setRandomThreshold(new RandomSelectionThreshold.Builder().build()).build();
        }

        ByteArrayField terminalTpmCapabilitiesField = new ByteArrayField();
        IntField transactionRecoveryLimitField = new IntField();
        ByteArrayField dataExchangeTagListField = new ByteArrayField();
        this.add(new H5("MIR Parameters"));
        this.addFormItem(terminalTpmCapabilitiesField, "TerminalConfig TPM Capabilities");
        this.addFormItem(transactionRecoveryLimitField, "Transaction Recovery limit");
        this.addFormItem(dataExchangeTagListField, "Data Exchange Tag List");
        this.binder = new Binder<>();
        // The length 2 is passed to both the converter and the setter, so a change to the expected
        // size has to be made in both.
        this.binder.forField(terminalTpmCapabilitiesField).withConverter(ByteArrayField.converter(2))
                .bind(MirParameters::getTerminalTpmCapabilities, new ByteArrayFieldSetter<>("terminalTpmCapabilities", 2));
        this.binder.forField(transactionRecoveryLimitField).withConverter(IntField.converter())
                .bind(MirParameters::getTransactionRecoveryLimit, new FieldSetter<>("transactionRecoveryLimit"));
        this.binder.forField(dataExchangeTagListField).withConverter(ByteArrayField.converter())
                .bind(MirParameters::getDataExchangeTagList, new FieldSetter<>("dataExchangeTagList"));
        // readBean only copies values into the fields; edits stay in the fields until
        // writeBeanIfValid copies them back.
        this.binder.readBean((MirParameters) this.emvParameters);
    }

    @Override
    public boolean validate() {
        // The non-short-circuit & runs both validations, so every invalid field is marked even
        // when the parent check already failed.
        return super.validate() & this.binder.validate().isOk();
    }

    @Override
    public EmvParameters writeBeanIfValid() throws IllegalAccessException {
        EmvParameters emvParameters = super.writeBeanIfValid();
        // A null from the parent ends the write before any MIR value is copied into the bean.
        if (emvParameters == null) return null;
        this.binder.writeBeanIfValid((MirParameters)emvParameters);
        return emvParameters;
    }
}
