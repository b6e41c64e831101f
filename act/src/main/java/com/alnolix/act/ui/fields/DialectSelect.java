/*
 * Lets the user pick the host dialect by its item name and converts between those names and the
 * Dialect values through two fixed maps, filled once in a static block. The converter is one
 * shared instance with no per-field state. Its string overloads serve callers outside a Binder,
 * and the Binder overloads wrap them and never report an error.
 */
package com.alnolix.act.ui.fields;

import com.alnolix.configuration.host.Dialect;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.data.binder.Result;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.converter.Converter;

import java.util.HashMap;

/**
 * class for set / get host dialect
 */
public class DialectSelect extends Select<String> {

    public static final String LABEL_DIALECT = "Dialect";
    public static final String ITEM_WAY4 = "WAY4";
    public static final String ITEM_SV = "SV";
    public static final String ITEM_TPTP = "TPTP";

    /**
     * One instance serves all selects; it reads only the static maps.
     */
    private static final DialectConverter converter = new DialectConverter();

    public DialectSelect() {
        setLabel(LABEL_DIALECT);
        setItems(ITEM_WAY4, ITEM_SV, ITEM_TPTP);
    }

    public static DialectConverter converter() {
        return converter;
    }

    public static final class DialectConverter implements Converter<String, String> {

        private static final HashMap<String, String> presentationToModel = new HashMap<>();
        private static final HashMap<String, String> modelToPresentation = new HashMap<>();

        static {
            // The two maps must hold the same three pairs; an item added to setItems but not here
            // is saved as Dialect.EMPTY.
            presentationToModel.put(ITEM_WAY4, Dialect.WAY4);
            presentationToModel.put(ITEM_SV, Dialect.SV);
            presentationToModel.put(ITEM_TPTP, Dialect.TPTP);

            modelToPresentation.put(Dialect.WAY4, ITEM_WAY4);
            modelToPresentation.put(Dialect.SV, ITEM_SV);
            modelToPresentation.put(Dialect.TPTP, ITEM_TPTP);
        }

        /**
         * @return the dialect of the item, or the empty dialect for no item
         */
        public String convertToModel(String presentationValue) {
            // Null or any unknown item falls back to Dialect.EMPTY, so a cleared select saves the
            // empty dialect.
            return presentationToModel.getOrDefault(presentationValue, Dialect.EMPTY);
        }

        /**
         * @return the item of the dialect, or null (no item) for the empty dialect
         */
        public String convertToPresentation(String model) {
            // Any other string not put in the map also gives null and leaves the select without a
            // value.
            return modelToPresentation.get(model);
        }

        @Override
        public Result<String> convertToModel(String presentationValue, ValueContext valueContext) {
            return Result.ok(convertToModel(presentationValue));
        }

        @Override
        public String convertToPresentation(String model, ValueContext valueContext) {
            return convertToPresentation(model);
        }
    }
}
