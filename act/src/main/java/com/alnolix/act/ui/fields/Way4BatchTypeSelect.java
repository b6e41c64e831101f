/*
 * A select offering three batch type labels and converting between them and Way4BatchType values.
 * Two static maps, filled together in the converter's static block, give the lookup in each
 * direction. Labels with no mapping convert to null, while null or unmapped model values show as
 * the reconcile-and-upload label, so that label acts as the default.
 */
package com.alnolix.act.ui.fields;

import com.alnolix.configuration.host.DialectProperties.Way4BatchType;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.data.binder.Result;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.converter.Converter;

import java.util.HashMap;

public class Way4BatchTypeSelect extends Select<String> {

    public Way4BatchTypeSelect() {
        setLabel(LABEL_BATCH_TYPE);
        setItems(ITEM_RECONCILE_AND_UPLOAD, ITEM_RECONCILE_ONLY, ITEM_OFFLINE);
    }

    private static final BatchTypeConverter converter = new BatchTypeConverter();

    public static BatchTypeConverter converter() {
        return converter;
    }

    public static final String LABEL_BATCH_TYPE = "Batch type";
    public static final String ITEM_RECONCILE_AND_UPLOAD = "Reconcile and upload";
    public static final String ITEM_RECONCILE_ONLY = "Reconcile only";
    public static final String ITEM_OFFLINE = "Offline";

    public static final class BatchTypeConverter implements Converter<String, String> {

        @Override
        public Result<String> convertToModel(String presentationValue, ValueContext valueContext) {
            // Always returns ok, so a label with no mapping binds as null rather than producing a
            // validation error.
            return Result.ok(convertToModel(presentationValue));
        }

        @Override
        public String convertToPresentation(String model, ValueContext valueContext) {
            return convertToPresentation(model);
        }

        /**
         * Both maps must be edited together; an entry added to only one of them makes that
         * conversion work in one direction only.
         */
        private static final HashMap<String, String> modelToPresentation = new HashMap<String, String>();
        private static final HashMap<String, String> presentationToModel = new HashMap<String, String>();

        static {
            modelToPresentation.put(Way4BatchType.RECONCILIATION_AND_UPLOAD, ITEM_RECONCILE_AND_UPLOAD);
            modelToPresentation.put(Way4BatchType.RECONCILIATION, ITEM_RECONCILE_ONLY);
            modelToPresentation.put(Way4BatchType.OFFLINE, ITEM_OFFLINE);

            presentationToModel.put(ITEM_RECONCILE_AND_UPLOAD, Way4BatchType.RECONCILIATION_AND_UPLOAD);
            presentationToModel.put(ITEM_RECONCILE_ONLY, Way4BatchType.RECONCILIATION);
            presentationToModel.put(ITEM_OFFLINE, Way4BatchType.OFFLINE);
        }

        public String convertToModel(String presentationValue) {
            return presentationToModel.get(presentationValue);
        }

        public String convertToPresentation(String model) {
            String presentation = modelToPresentation.get(model);
            // A null or unmapped model value falls back to ITEM_RECONCILE_AND_UPLOAD, e.g. a bean
            // with no batch type set shows "Reconcile and upload".
            if (presentation == null)
                presentation = ITEM_RECONCILE_AND_UPLOAD;
            return presentation;
        }
    }

}
