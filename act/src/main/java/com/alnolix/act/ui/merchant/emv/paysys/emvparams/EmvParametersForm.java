/*
 * Form section for the kernel-independent EMV parameters: the random-selection threshold, the
 * three TAC values and extra TLV data typed as hex. Two binders feed the threshold object and a
 * TAC object, while the extras field is checked and parsed by hand. validate must pass before
 * writeBeanIfValid copies everything into emvParameters, writing tac and extras into their fields
 * by reflection.
 */
package com.alnolix.act.ui.merchant.emv.paysys.emvparams;

import com.alnolix.act.ui.fields.ByteArrayField;
import com.alnolix.act.ui.fields.ByteArrayFieldSetter;
import com.alnolix.act.ui.fields.IntField;
import com.alnolix.act.ui.fields.RangeIntFieldSetter;
import com.alnolix.emv.common.RandomSelectionThreshold;
import com.alnolix.emv.common.Tac;
import com.alnolix.emv.common.parameters.EmvParameters;
import com.alnolix.tlv.Tlv;
import com.alnolix.tlv.exception.InvalidTlvBufferException;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.data.binder.Binder;

import kotlin.ranges.IntRange;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmvParametersForm extends FormLayout {
	private static final Logger logger = LoggerFactory.getLogger(EmvParametersForm.class);

	protected EmvParameters emvParameters;
	private Binder<RandomSelectionThreshold> thresholdBinder = new Binder<>();
	private Binder<Tac> tacBinder = new Binder<>();
	private ByteArrayField extrasField = new ByteArrayField();

	/**
	 * A null params is replaced in initParams with parameters holding a default random threshold,
	 * so the readBean calls below have a bean.
	 */
	public EmvParametersForm(EmvParameters params) {
		setClassName("emv-params-form");
		emvParameters = params;

		IntField thresholdField = new IntField();
		IntField targetPercentageField = new IntField();
		IntField maxTargetPercentageField = new IntField();

		ByteArrayField tacDefaultField = new ByteArrayField();
		ByteArrayField tacOnlineField = new ByteArrayField();
		ByteArrayField tacDenialField = new ByteArrayField();

		add(new H5("RandomThreshold"));
		addFormItem(thresholdField, "Threshold");
		addFormItem(targetPercentageField, "TargetPercentage");
		addFormItem(maxTargetPercentageField, "MaxTargetPercentage");

		add(new H5("Tac"));
		addFormItem(tacDefaultField, "Default");
		addFormItem(tacOnlineField, "Online");
		addFormItem(tacDenialField, "Denial");

		add(new H5("Extras"));
		addFormItem(extrasField, "Tlv");

		// Each threshold value is written through a setter that checks it against its range. The
		// threshold is checked against THRESHOLD_MIN..THRESHOLD_MAX, and both percentages against
		// PERCENTAGE_MIN..PERCENTAGE_MAX.
		thresholdBinder.forField(thresholdField)
				.withConverter(IntField.converter())
				.bind(RandomSelectionThreshold::getThreshold,
						new RangeIntFieldSetter<>("threshold", new IntRange(RandomSelectionThreshold.THRESHOLD_MIN,
								RandomSelectionThreshold.THRESHOLD_MAX)));
		thresholdBinder.forField(targetPercentageField)
				.withConverter(IntField.converter())
				.bind(RandomSelectionThreshold::getTargetPercentage,
						new RangeIntFieldSetter<>("targetPercentage", new IntRange(RandomSelectionThreshold.PERCENTAGE_MIN,
								RandomSelectionThreshold.PERCENTAGE_MAX)));
		thresholdBinder.forField(maxTargetPercentageField)
				.withConverter(IntField.converter())
				.bind(RandomSelectionThreshold::getMaxTargetPercentage,
						new RangeIntFieldSetter<>("maxTargetPercentage", new IntRange(RandomSelectionThreshold.PERCENTAGE_MIN,
								RandomSelectionThreshold.PERCENTAGE_MAX)));

		// TAC values are read from the existing Tac but written into a fresh Tac in
		// writeBeanIfValid.
		tacBinder.forField(tacDefaultField)
				.withConverter(ByteArrayField.converter(5))
				.bind(Tac::getTacDefault,
						new ByteArrayFieldSetter<>("tacDefault", 5));
		tacBinder.forField(tacOnlineField)
				.withConverter(ByteArrayField.converter(5))
				.bind(Tac::getTacOnline,
						new ByteArrayFieldSetter<>("tacOnline", 5));
		tacBinder.forField(tacDenialField)
				.withConverter(ByteArrayField.converter(5))
				.bind(Tac::getTacDenial,
						new ByteArrayFieldSetter<>("tacDenial", 5));

		// Must run before the readBean calls below, which dereference emvParameters.
		initParams();

		thresholdBinder.readBean(emvParameters.getRandomThreshold());

		if (emvParameters.getTac() != null) {
			tacBinder.readBean(emvParameters.getTac());
		}

		if (emvParameters.getExtras() != null) {
			extrasField.setValue(emvParameters.getExtras().toHexString());
		}
	}

	/**
	 * Subclasses can override this to supply their own defaults before the fields are filled.
	 */
	protected void initParams() {
		if (emvParameters == null) {
			emvParameters = new EmvParameters.Builder()
					.setRandomThreshold(new RandomSelectionThreshold.Builder().build())
					.build();
		}
	}

	public boolean validate() {
		// The non-short-circuit & makes both binders validate, so every invalid field is marked,
		// not just those of the first group.
		boolean isValid = thresholdBinder.validate().isOk() & tacBinder.validate().isOk();

		try {
			// The extras text must be hex that parses as TLV. An odd number of hex digits, for
			// example "9F1", fails in Hex.decodeHex and marks the field invalid.
			Tlv.from(Hex.decodeHex(extrasField.getValue()));
		} catch (DecoderException | InvalidTlvBufferException e) {
			// Ошибка при декодировании буфера как тлв
			extrasField.setErrorMessage(e.getMessage());
			extrasField.setInvalid(true);

			return false;
		}

		return isValid;
	}

	public EmvParameters writeBeanIfValid() throws IllegalAccessException {
		if (!validate()) return null;

		// Blank extras leave tlv null, which clears the extras field of the parameters.
		Tlv tlv = null;
		try {
			if (StringUtils.isNotBlank(extrasField.getValue())) {
				tlv = Tlv.from(Hex.decodeHex(extrasField.getValue()));
			}
		} catch (InvalidTlvBufferException | DecoderException e) {
			logger.error(String.format("[writeBeanIfValid] Cant't decode tlv from field: %s", extrasField.getValue()));
		}

		// The threshold is written into the object that emvParameters already holds.
		thresholdBinder.writeBeanIfValid(emvParameters.getRandomThreshold());

		Tac tac = new Tac.Builder().build();
		tacBinder.writeBeanIfValid(tac);
		// When no TAC value was entered, tac is stored as null instead of as an empty Tac.
		if (tac.getTacDefault() == null && tac.getTacOnline() == null && tac.getTacDenial() == null) tac = null;

		// tac and extras are set by reflection with forced access, and a failure reaches the
		// caller as IllegalAccessException.
		FieldUtils.writeField(emvParameters, "tac", tac, true);
		FieldUtils.writeField(emvParameters, "extras", tlv, true);

		return emvParameters;
	}
}
