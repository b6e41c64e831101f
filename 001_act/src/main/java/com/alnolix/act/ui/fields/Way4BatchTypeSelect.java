package com.alnolix.act.ui.fields;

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
            return Result.ok(convertToModel(presentationValue));
        }

        @Override
        public String convertToPresentation(String model, ValueContext valueContext) {
            return convertToPresentation(model);
        }

        private static final HashMap<String, String> modelToPresentation = new HashMap<String, String>();
        private static final HashMap<String, String> presentationToModel = new HashMap<String, String>();

        static {
            modelToPresentation.put("703", ITEM_RECONCILE_AND_UPLOAD);
            modelToPresentation.put("702", ITEM_RECONCILE_ONLY);
            modelToPresentation.put("701", ITEM_OFFLINE);

            presentationToModel.put(ITEM_RECONCILE_AND_UPLOAD, "703");
            presentationToModel.put(ITEM_RECONCILE_ONLY, "702");
            presentationToModel.put(ITEM_OFFLINE, "701");
        }

        public String convertToModel(String presentationValue) {
            return presentationToModel.get(presentationValue);
        }

        public String convertToPresentation(String model) {
            String presentation = modelToPresentation.get(model);
            if (presentation == null)
                presentation = ITEM_RECONCILE_AND_UPLOAD;
            return presentation;
        }
    }

}
