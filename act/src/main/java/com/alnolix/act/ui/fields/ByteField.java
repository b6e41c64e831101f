/*
 * Edits one byte as an unsigned number in a text field. The converter parses the trimmed text in
 * its radix, accepts 0 to 255, stores the result as a signed Java byte and formats it back
 * unsigned. ByteField uses radix 10, and the same converter also takes radix 16.
 */
package com.alnolix.act.ui.fields;

import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Result;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.converter.Converter;

import org.apache.commons.lang3.StringUtils;

/**
 * field for a single byte, edited as an unsigned decimal number (0 to 255)
 */
public class ByteField extends TextField {

    public static ByteConverter converter() {
        return new ByteConverter(10);
    }

    /**
     * converts an unsigned byte written in the radix (10 or 16)
     */
    static class ByteConverter implements Converter<String, Byte> {

        private final int radix;

        ByteConverter(int radix) {
            this.radix = radix;
        }

        @Override
        public Result<Byte> convertToModel(String presentationValue, ValueContext valueContext) {
            if (StringUtils.isBlank(presentationValue))
                return Result.ok(null);

            try {
                int value = Integer.parseInt(presentationValue.trim(), radix);
                // parseInt accepts a leading minus, so "-1" parses and is then refused here, as is
                // 256.
                if (value < 0 || value > 0xFF)
                    return Result.error(radix == 16 ? "The value must be in range [00, FF]" : "The value must be in range [0, 255]");
                // Values above 127 wrap: 200 is stored as the byte -56.
                return Result.ok((byte) value);
            } catch (NumberFormatException ex) {
                return Result.error(ex.getMessage());
            }
        }

        @Override
        public String convertToPresentation(Byte modelValue, ValueContext valueContext) {
            if (modelValue == null)
                return "";

            // & 0xFF undoes that wrap, so -56 shows as 200; %02X on a Byte also prints it
            // unsigned, for example C8.
            return radix == 16 ? String.format("%02X", modelValue) : String.valueOf(modelValue & 0xFF);
        }
    }
}
