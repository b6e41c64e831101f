/*
 * Offers a three-item Secure ISO choice and one shared converter that maps between stored
 * algorithm codes and the displayed item names. The converter holds two fixed static maps. The
 * display side falls back to "Turn off" for any unmapped code, and the stored side gets null for
 * "Turn off".
 */
package com.alnolix.act.ui.fields;

import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.data.binder.Result;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.converter.Converter;

import java.util.HashMap;

public class Way4SecureIsoSelect extends Select<String> {

    public static final String LABEL_SECURE_ISO = "Secure ISO";

    public static final String ITEM_TURN_OFF = "Turn off";
    public static final String ITEM_TDES = "TripleDES";
    public static final String ITEM_DSCIPHER = "DSCIPHER";

    private static final SecureIsoAlgoConverter converter = new SecureIsoAlgoConverter();

    public Way4SecureIsoSelect() {
        setLabel(LABEL_SECURE_ISO);
        setItems(
                ITEM_TURN_OFF,
                ITEM_TDES,
                ITEM_DSCIPHER);
    }

    public static SecureIsoAlgoConverter converter() {
        return converter;
    }

    public static final class SecureIsoAlgoConverter implements Converter<String, String> {

        /**
         * Both maps are filled once in the static block and only read afterwards. They must be
         * kept mirror images of each other so that a value survives a round trip, for example
         * "702" to "TripleDES" and back to "702".
         */
        private static final HashMap<String, String> modelToPresentation = new HashMap<>();
        private static final HashMap<String, String> presentationToModel = new HashMap<>();

        static {
            modelToPresentation.put("702", ITEM_TDES);
            modelToPresentation.put("701", ITEM_DSCIPHER);

            presentationToModel.put(ITEM_TDES, "702");
            presentationToModel.put(ITEM_DSCIPHER, "701");
        }

        public String convertToModel(String presentationValue) {
            // "Turn off" and any other unknown label have no entry, so this returns null.
            return presentationToModel.get(presentationValue);
        }

        public String convertToPresentation(String model) {
            // A null or unmapped code shows as "Turn off", so the select always has one of its
            // three items.
            String presentation = modelToPresentation.get(model);
            return (presentation == null ? ITEM_TURN_OFF : presentation);
        }

        @Override
        public Result<String> convertToModel(String presentationValue, ValueContext valueContext) {
            // The result is always ok, even when the value is null, so this conversion never
            // reports a binder error.
            return Result.ok(convertToModel(presentationValue));
        }

        @Override
        public String convertToPresentation(String model, ValueContext valueContext) {
            return convertToPresentation(model);
        }
    }
}
