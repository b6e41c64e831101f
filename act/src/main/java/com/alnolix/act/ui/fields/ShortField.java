/*
 * A text field with a converter between its text and a Short.
 */
package com.alnolix.act.ui.fields;

import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Result;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.converter.Converter;

import org.apache.commons.lang3.StringUtils;

public class ShortField extends TextField {

    public static ShortConverter converter() {
        return new ShortConverter();
    }

    static class ShortConverter implements Converter<String, Short> {

        @Override
        public Result<Short> convertToModel(String presentationValue, ValueContext valueContext) {
            // Blank text, not only null, maps to a null Short.
            if (StringUtils.isBlank(presentationValue))
                return Result.ok(null);

            try {
                // Numbers outside short range fail, e.g. "40000" exceeds 32767 and gives an error
                // with the NumberFormatException message.
                return Result.ok(Short.parseShort(presentationValue));
            } catch (NumberFormatException ex) {
                return Result.error(ex.getMessage());
            }
        }

        @Override
        public String convertToPresentation(Short modelValue, ValueContext valueContext) {
            // A null model value is shown as empty text.
            if (modelValue == null)
                return "";

            return String.valueOf(modelValue);
        }
    }
}
