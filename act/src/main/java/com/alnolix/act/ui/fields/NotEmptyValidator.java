/*
 * Checks that a string is not blank and reports failures with a shared default message.
 */
package com.alnolix.act.ui.fields;

import com.vaadin.flow.data.binder.ValidationResult;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.validator.AbstractValidator;

import org.apache.commons.lang3.StringUtils;

/**
 * class for not empty validation
 */
public class NotEmptyValidator extends AbstractValidator<String> {
    public static final String ERR_MSG = "This field is required";

    /**
     * Protected, so code outside the package and subclasses gets instances through of().
     */
    protected NotEmptyValidator(String errorMessage) {
        super(errorMessage);
    }

    public static NotEmptyValidator of(){
        return new NotEmptyValidator(ERR_MSG);
    }

    @Override
    public ValidationResult apply(String value, ValueContext valueContext) {
        // Null, empty and whitespace-only text all fail.
        return toResult(value,StringUtils.isNotBlank(value));
    }
}
