/*
 * Checks that a string parses as hex by running Tomcat HexUtils on the trimmed input and turning a
 * parse failure into an invalid result.
 */
package com.alnolix.act.ui.fields;

import com.vaadin.flow.data.binder.ValidationResult;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.validator.AbstractValidator;

import org.apache.tomcat.util.buf.HexUtils;

/**
 * class for validating hex string
 */
public class HexValidator extends AbstractValidator<String> {

    private static String ERR_MSG = "The input must consist only of hex digits";

    public HexValidator(String errorMessage) {
        super(errorMessage);
    }

    /**
     * Builds a validator that uses the default hex message.
     */
    public static HexValidator of(){
        return new HexValidator(ERR_MSG);
    }

    @Override
    public ValidationResult apply(String value, ValueContext valueContext) {
        try {
            // Surrounding whitespace is ignored and the decoded bytes are discarded; only an
            // IllegalArgumentException from the parse makes the result invalid.
            HexUtils.fromHexString(value.trim());
            return toResult(value, true);
        }catch (IllegalArgumentException ex){
            return toResult(value, false);
        }
    }

}
