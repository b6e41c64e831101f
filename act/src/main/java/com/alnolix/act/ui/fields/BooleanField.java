/*
 * Pairs a Checkbox with a Binder converter so that a nullable Boolean property and the box's value
 * stay two-valued.
 */
package com.alnolix.act.ui.fields;

import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.data.binder.Result;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.converter.Converter;

/**
 * check box for a boolean; a missing value is shown and written as false
 */
public class BooleanField extends Checkbox {

    public BooleanField(String label) {
        super(label);
    }

    public static BooleanConverter converter() {
        return new BooleanConverter();
    }

    static class BooleanConverter implements Converter<Boolean, Boolean> {

        @Override
        public Result<Boolean> convertToModel(Boolean presentationValue, ValueContext valueContext) {
            // Boolean.TRUE.equals folds both null and false into false, so this conversion never
            // fails and the bean never receives null back.
            return Result.ok(Boolean.TRUE.equals(presentationValue));
        }

        @Override
        public Boolean convertToPresentation(Boolean modelValue, ValueContext valueContext) {
            // The same folding runs the other way, so a null model shows an unticked box.
            return Boolean.TRUE.equals(modelValue);
        }
    }
}
