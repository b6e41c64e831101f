/*
 * Dialog that creates or edits one EmvParameters entry of a collection, choosing the kernel from a
 * select and showing the matching form in a placeholder div. Changing the kernel calls
 * getOrCreateForm. That method builds a kernel-specific form from the edited parameters, or reuses
 * the one cached for that kernel, and keeps it in emvParametersForm. On OK the dialog rejects a
 * missing kernel or one already used by another entry and validates the current form. It then
 * swaps the old entry for the written one and refreshes the grid.
 */
package com.alnolix.act.ui.merchant.emv.paysys.emvparams;

import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.emv.common.cless.KernelId;
import com.alnolix.emv.common.cless.parameters.ClessParameters;
import com.alnolix.emv.common.cless.parameters.ExpressPay3Parameters;
import com.alnolix.emv.common.cless.parameters.MirParameters;
import com.alnolix.emv.common.cless.parameters.PayPass3Parameters;
import com.alnolix.emv.common.cless.parameters.PayWaveParameters;
import com.alnolix.emv.common.cless.parameters.QpbocParameters;
import com.alnolix.emv.common.parameters.EmvParameters;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.select.Select;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmvParamFormDialog extends FormDialog {
	private static final Logger logger = LoggerFactory.getLogger(EmvParamFormDialog.class);

	Div formDiv = new Div();
	private Grid<EmvParameters> grid;
	private Collection<EmvParameters> emvParametersList;
	private EmvParameters emvParameters;
	/**
	 * One form per kernel id, so switching kernels and back shows the same form with the values
	 * already typed.
	 */
	private Map<KernelId, EmvParametersForm> formMap = new HashMap<>();
	/**
	 * Holds the form currently shown; it is set by getOrCreateForm and read by the OK handler.
	 */
	AtomicReference<EmvParametersForm> emvParametersForm = new AtomicReference<>();

	public EmvParamFormDialog(Grid<EmvParameters> grid, Collection<EmvParameters> emvParametersList) {
		this.grid = grid;
		this.emvParametersList = emvParametersList;
		setHeaderCaption("New EmvParameters");
		init();
	}

	public EmvParamFormDialog(Grid<EmvParameters> grid, Collection<EmvParameters> emvParametersList,
			EmvParameters emvParameters) {
		this.grid = grid;
		this.emvParameters = emvParameters;
		this.emvParametersList = emvParametersList;

		setHeaderCaption("Edit EmvParameters");
		init();
	}

	private void init() {
		FormLayout form = new FormLayout();
		form.setClassName("emv-params-form");
		setForm(form);

		Select<KernelId> kernelIdField = new Select<>();
		kernelIdField.setItems(KernelId.EMV, KernelId.PAYPASS_3, KernelId.PAYWAVE,
				KernelId.QPBOC, KernelId.MIR, KernelId.EXPRESSPAY_3
		);
		kernelIdField.setItemLabelGenerator(kernelId -> KernelUtil.getKernelIds().get(kernelId.getId()));
		kernelIdField.setTextRenderer(kernelId -> KernelUtil.getKernelIds().get(kernelId.getId()));

		// Plain EMV is preselected unless the edited parameters are contactless ones, which carry
		// their own kernel.
		KernelId kernel = KernelId.EMV;
		if (emvParameters != null && emvParameters instanceof ClessParameters) {
			kernel = emvParameters.getKernelId();
		}

		form.addFormItem(kernelIdField, "Kernel");
		form.add(formDiv);

		// The listener is registered before setValue so that selecting the initial kernel already
		// builds and shows a form. Otherwise emvParametersForm would be empty when OK is pressed.
		kernelIdField.addValueChangeListener(event -> {
			getOrCreateForm(event.getValue(), this.emvParameters);
		});

		kernelIdField.setValue(kernel);

		okBtn().addClickListener(event -> {
			if (kernelIdField.getValue() == null) {
				kernelIdField.setErrorMessage("This field is required");
				kernelIdField.setInvalid(true);
				return;
			}

			// Kernel ids must be unique in the list. The entry being edited is skipped by
			// reference, so saving it under its own kernel passes.
			if (emvParametersList.stream().anyMatch(param -> param != emvParameters && param.getKernelId().getId() == kernelIdField.getValue().getId())) {
				kernelIdField.setErrorMessage("KernelId already exist");
				kernelIdField.setInvalid(true);
				return;
			}

			if (!emvParametersForm.get().validate()) {
				return;
			}

			// The old entry is removed before the written one is added, so an edit replaces it
			// rather than leaving two items.
			emvParametersList.remove(emvParameters);
			try {
				emvParameters = emvParametersForm.get().writeBeanIfValid();
			} catch (IllegalAccessException e) {
				logger.error(String.format("[init] Cant't write bean: %s", emvParametersForm.get()));
			}
			emvParametersList.add(emvParameters);

			grid.getDataProvider().refreshAll();
			grid.select(emvParameters);

			close();
		});
	}

	/**
	 * Clears the placeholder, then picks the form for kernelId. For a contactless kernel the
	 * edited parameters are copied through that kernel's builder; for any other kernel they are
	 * passed as they are. A form already cached for the kernel wins over the one just built, and
	 * the chosen form is cached and shown.
	 */
	void getOrCreateForm(KernelId kernelId, EmvParameters emvParameters) {
		formDiv.removeAll();

		switch (kernelId.getId()) {
		case KernelId.KERNEL_ID_PAYPASS_3:
			PayPass3Parameters payPass3Parameters = emvParameters == null ? null
					: new PayPass3Parameters.Builder(emvParameters).build();
			emvParametersForm.set(formMap.getOrDefault(kernelId, new PayPass3ParamForm(payPass3Parameters)));
			break;
		case KernelId.KERNEL_ID_PAYWAVE:
			PayWaveParameters payWaveParameters = emvParameters == null ? null
					: new PayWaveParameters.Builder(emvParameters).build();
			emvParametersForm.set(formMap.getOrDefault(kernelId, new PayWaveParamForm(payWaveParameters)));
			break;
		case KernelId.KERNEL_ID_QPBOC:
			QpbocParameters qpbocParameters = emvParameters == null ? null
					: new QpbocParameters.Builder(emvParameters).build();
			emvParametersForm.set(formMap.getOrDefault(kernelId, new QpbocParamForm(qpbocParameters)));
			break;
		case KernelId.KERNEL_ID_MIR:
			MirParameters mirParameters = emvParameters == null ? null
					: new MirParameters.Builder(emvParameters).build();
			emvParametersForm.set(formMap.getOrDefault(kernelId, new MirParamForm(mirParameters)));
			break;
		case KernelId.KERNEL_ID_EXPRESSPAY_3:
			ExpressPay3Parameters expressPay3Parameters = emvParameters == null ? null
					: new ExpressPay3Parameters.Builder(emvParameters).build();
			emvParametersForm.set(formMap.getOrDefault(kernelId, new ExpressPay3ParamForm(expressPay3Parameters)));
			break;
		default:
			emvParametersForm.set(formMap.getOrDefault(kernelId, new EmvParametersForm(emvParameters)));
		}
		formMap.put(kernelId, emvParametersForm.get());

		formDiv.add(emvParametersForm.get());
	}
}
