/*
 * Edits PayPass3 parameters with two Binders: one for the top-level PayPass3Parameters fields and
 * one for the nested CvmCapabilities. initParams builds the controls under two headings, binds
 * them, and reads the bean and its CVM capabilities into them. writeBeanIfValid first lets the
 * parent write its part. It then assembles a new CvmCapabilities from the CVM fields, attaches it
 * to the bean, and finally writes the top-level fields.
 */
package com.alnolix.act.ui.merchant.emv.paysys.emvparams;

import com.alnolix.act.ui.fields.ByteHexField;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.act.ui.fields.ShortField;
import com.alnolix.emv.common.RandomSelectionThreshold;
import com.alnolix.emv.common.cless.parameters.PayPass3Parameters;
import com.alnolix.emv.common.cless.parameters.PayPass3Parameters.CvmCapabilities;
import com.alnolix.emv.common.cless.parameters.PayPass3Parameters.TransactionMode;
import com.alnolix.emv.common.parameters.EmvParameters;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.data.binder.Binder;

public class PayPass3ParamForm extends EmvParametersForm {
    private Binder<PayPass3Parameters> binder;
    /**
     * Kept separate because CvmCapabilities is a nested object: it is read through
     * getCvmCapabilities and replaced as a whole on write.
     */
    private Binder<CvmCapabilities> cvmBinder;

    public PayPass3ParamForm(PayPass3Parameters emvParameters) {
        super(emvParameters);
    }

    @Override
    protected void initParams() {
        // Without supplied parameters, a default bean with a default random selection threshold is
        // created so both readBean calls below have a target.
        if (this.emvParameters == null) {
            this.emvParameters = new PayPass3Parameters.Builder().setRandomThreshold(new RandomSelectionThreshold.Builder().build()).build();
        }

        Checkbox cdvSupported = new Checkbox();
        Select<TransactionMode> transactionMode = new Select<>();
        // The select offers every TransactionMode constant.
        transactionMode.setItems(TransactionMode.values());
        ByteHexField cvmSecurity = new ByteHexField();
        ByteHexField cvmCardDataInput = new ByteHexField();
        ByteHexField cvmReq = new ByteHexField();
        ByteHexField noCvmReq = new ByteHexField();
        ShortField mStripeAVN = new ShortField();
        this.add(new H5("PayPass3 Parameters"));
        this.addFormItem(cdvSupported, "CdvSupported");
        this.addFormItem(transactionMode, "TransactionMode");
        this.add(new H5("CVM Capabilities"));
        this.addFormItem(cvmSecurity, "Security");
        this.addFormItem(cvmCardDataInput, "CardDataInput");
        this.addFormItem(cvmReq, "CvmReq");
        this.addFormItem(noCvmReq, "NoCvmReq");
        // MStripeAvn sits under the CVM Capabilities heading but is bound by the main binder to
        // PayPass3Parameters, not to CvmCapabilities.
        this.addFormItem(mStripeAVN, "MStripeAvn");
        this.binder = new Binder<>();
        // No converter is needed here or for the select, because the control values already have
        // the bean's types.
        this.binder.forField(cdvSupported)
                .bind(PayPass3Parameters::isCdvSupported, new FieldSetter<>("isCdvSupported"));
        this.binder.forField(transactionMode)
                .bind(PayPass3Parameters::getTransactionMode, new FieldSetter<>("transactionMode"));
        this.binder.forField(mStripeAVN).withConverter(ShortField.converter())
                .bind(PayPass3Parameters::getMStripeAVN, new FieldSetter<>("mStripeAVN"));
        this.cvmBinder = new Binder<>();
        this.cvmBinder.forField(cvmSecurity).withConverter(ByteHexField.converter())
                .bind(CvmCapabilities::getSecurity, new FieldSetter<>("security"));
        this.cvmBinder.forField(cvmCardDataInput).withConverter(ByteHexField.converter())
                .bind(CvmCapabilities::getCardDataInput, new FieldSetter<>("cardDataInput"));
        this.cvmBinder.forField(cvmReq).withConverter(ByteHexField.converter())
                .bind(CvmCapabilities::getCvmReq, new FieldSetter<>("cvmReq"));
        this.cvmBinder.forField(noCvmReq).withConverter(ByteHexField.converter())
                .bind(CvmCapabilities::getNoCvmReq, new FieldSetter<>("noCvmReq"));
        PayPass3Parameters payPass3Parameters = (PayPass3Parameters)this.emvParameters;
        this.binder.readBean(payPass3Parameters);
        this.cvmBinder.readBean(payPass3Parameters.getCvmCapabilities());
    }

    @Override
    public boolean validate() {
        // Using & rather than && evaluates all three checks, so errors show in both binders even
        // when the parent fails.
        return super.validate() & this.binder.validate().isOk() & this.cvmBinder.validate().isOk();
    }

    @Override
    public EmvParameters writeBeanIfValid() throws IllegalAccessException {
        EmvParameters emvParameters = super.writeBeanIfValid();
        if (emvParameters == null) return null;
        PayPass3Parameters payPass3Parameters = (PayPass3Parameters)emvParameters;
        // All four bytes start at 0. Vaadin's writeBeanIfValid fills them only when all four CVM
        // fields pass validation; otherwise this zeroed object is what gets attached.
        CvmCapabilities cvmCapabilities = new CvmCapabilities((byte) 0, (byte) 0, (byte) 0, (byte) 0);
        this.cvmBinder.writeBeanIfValid(cvmCapabilities);
        // The fresh object replaces the bean's CvmCapabilities by field name instead of changing
        // the existing instance.
        new FieldSetter<>("cvmCapabilities").accept(payPass3Parameters, cvmCapabilities);
        // The top-level fields are written last, after the parent part and the CVM object.
        this.binder.writeBeanIfValid(payPass3Parameters);
        return payPass3Parameters;
    }
}
