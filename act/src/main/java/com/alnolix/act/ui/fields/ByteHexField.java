package com.alnolix.act.ui.fields;

import com.vaadin.flow.component.textfield.TextField;

/**
 * field for a single byte, edited as two hex digits
 */
public class ByteHexField extends TextField {

    public ByteHexField() {
        // Two hex digits cover one byte, 00 to FF.
        setMaxLength(2);
    }

    public static ByteField.ByteConverter converter() {
        return new ByteField.ByteConverter(16);
    }
}
