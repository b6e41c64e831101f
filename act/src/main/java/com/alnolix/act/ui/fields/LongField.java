/*
 * A text field for long values with two ways to apply a range: setLongDelegate writes a
 * ThrowingRangeDelegate into a Kotlin name$delegate backing field, and the converter checks the
 * parsed value against an optional LongRange before handing it to the binder.
 */
package com.alnolix.act.ui.fields;

import com.alnolix.util.delegate.ThrowingRangeDelegate;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Result;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.converter.Converter;

import kotlin.ranges.LongRange;

import org.apache.commons.lang3.reflect.FieldUtils;

public class LongField extends TextField {

    public LongField() {
        // 19 is the digit count of Long.MAX_VALUE, 9223372036854775807, so longer text cannot
        // parse as a positive long.
        setMaxLength(19);
    }

    public LongField(int size) {
        // Caps the requested size at 19, e.g. 25 gives 19 and 10 gives 10.
        setMaxLength(Math.min(size, 19));
    }

    public static void setLongDelegate(Object target, String fieldName, Long value, LongRange range){
        try {
            // Targets the field named fieldName plus "$delegate", the backing field Kotlin
            // generates for a delegated property; forceAccess lets it be private.
            FieldUtils.writeField(target,fieldName+"$delegate",new ThrowingRangeDelegate<>(value,range),true);
        } catch (IllegalAccessException ignored) {

        }
    }

    public static LongConverter converter(){
        return new LongConverter();
    }

    public static LongConverter converter(LongRange longRange) {
        return new LongConverter(longRange);
    }


    static class LongConverter implements Converter<String,Long>{

        /**
         * Null when the converter is built without a range, in which case only the parse is
         * checked.
         */
        private LongRange longRange;

        public LongConverter(LongRange longRange) {
            this.longRange = longRange;
        }

        public LongConverter() {
        }

        @Override
        public Result<Long> convertToModel(String presentationValue, ValueContext valueContext) {

            if (presentationValue == null) {
                return Result.ok(null);
            }

            try {
                Long longValue = Long.parseLong(presentationValue);
                if (longRange != null) {
                    // throws if the value is outside the range
                    new ThrowingRangeDelegate<>(longValue, longRange);
                }
                return Result.ok(longValue);
            } catch (Exception ex) {
                return Result.error(ex.getMessage());
            }
        }

        @Override
        public String convertToPresentation(Long modelValue, ValueContext valueContext) {
            if (modelValue == null)
                return "";

            return String.valueOf(modelValue);
        }
    }
}
