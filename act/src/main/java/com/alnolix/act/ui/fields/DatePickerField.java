/*
 * Binds a date held as bytes to a DatePicker. The converter formats the picked date as the eight
 * digits yyyyMMdd and hands them to FieldUtil.stringToBytes. It reads bytes back through
 * FieldUtil.bytesToString and the same BASIC_ISO_DATE pattern.
 */
package com.alnolix.act.ui.fields;

import com.vaadin.flow.component.datepicker.DatePicker;
import com.vaadin.flow.data.binder.Result;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.converter.Converter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * date picker for a date held as BCD bytes "YYYYMMDD" (e.g. 20 49 12 31), as the CA public key expiration date
 */
public class DatePickerField extends DatePicker {

    public static DateConverter converter() {
        return new DateConverter();
    }

    static class DateConverter implements Converter<LocalDate, byte[]> {

        @Override
        public Result<byte[]> convertToModel(LocalDate presentationValue, ValueContext valueContext) {
            if (presentationValue == null)
                return Result.ok(null);

            // For example, 31 Dec 2049 becomes the text 20491231 before conversion.
            return Result.ok(FieldUtil.stringToBytes(presentationValue.format(DateTimeFormatter.BASIC_ISO_DATE)));
        }

        @Override
        public LocalDate convertToPresentation(byte[] modelValue, ValueContext valueContext) {
            // Null or empty bytes show as no date.
            if (modelValue == null || modelValue.length == 0)
                return null;

            try {
                return LocalDate.parse(FieldUtil.bytesToString(modelValue), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (DateTimeParseException ex) {
                // Bytes that do not form a valid date, such as a month 13, leave the picker empty
                // rather than failing the binding.
                return null;
            }
        }
    }
}
