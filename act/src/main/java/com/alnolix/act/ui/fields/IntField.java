/*
 * A text field with a converter between its text and an Integer, for use with a binder.
 */
package com.alnolix.act.ui.fields;

import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Result;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.converter.Converter;

public class IntField extends TextField {

    public IntField(){}

    public IntField(String label){
        setLabel(label);
    }

    public static IntConverter converter(){
        return new IntConverter();
    }

    static class IntConverter implements Converter<String,Integer>{

        @Override
        public Result<Integer> convertToModel(String presentationValue, ValueContext valueContext) {
            // Only null maps to a null Integer; blank or non-numeric text, or a number beyond
            // Integer range, yields an error carrying the NumberFormatException message.
            if (presentationValue == null){
                return Result.ok(null);
            }

            try {
                return Result.ok(Integer.parseInt(presentationValue));
            }catch (NumberFormatException ex){
                return Result.error(ex.getMessage());
            }
        }

        @Override
        public String convertToPresentation(Integer modelValue, ValueContext valueContext) {
            // A null model value is shown as empty text.
            if (modelValue == null)
                return "";

            return String.valueOf(modelValue);
        }
    }
}
