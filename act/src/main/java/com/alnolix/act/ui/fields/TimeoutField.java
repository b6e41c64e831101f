/*
 * A text field for timeouts in milliseconds, limited on the client to a positive whole-number
 * pattern and converted to and from Timeout.
 */
package com.alnolix.act.ui.fields;

import com.alnolix.common.time.Timeout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Result;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.converter.Converter;

import java.util.concurrent.TimeUnit;

public class TimeoutField extends TextField {

    /**
     * One to ten digits with no leading zero, so 0 and negative numbers never match and the
     * largest value, 9999999999, still fits in a long.
     */
    public static final String pattern = "^[1-9][0-9]{0,9}$";

    public TimeoutField() {
        setPattern(pattern);
        // Keystrokes that would break the pattern are blocked instead of the field merely being
        // flagged invalid.
        setPreventInvalidInput(true);
    }

    public TimeoutField(String label) {
        this();
        setLabel(label);
    }

    public static TimeoutConverter converter() {
        return new TimeoutConverter();
    }

    static class TimeoutConverter implements Converter<String, Timeout> {
        @Override
        public Result<Timeout> convertToModel(String presentationValue, ValueContext valueContext) {
            if (presentationValue == null)
                return null;

            try {
                // The text is read as milliseconds, e.g. "1500" becomes a Timeout of 1500 ms.
                return Result.ok(new Timeout(Long.parseLong(presentationValue), TimeUnit.MILLISECONDS));
            } catch (NumberFormatException ex) {
                return Result.error(ex.getMessage());
            }
        }

        @Override
        public String convertToPresentation(Timeout timeout, ValueContext valueContext) {
            if (timeout == null)
                return null;

            // Shows the timeout as its millisecond count.
            return String.valueOf(timeout.getMilliseconds());
        }
    }
}
