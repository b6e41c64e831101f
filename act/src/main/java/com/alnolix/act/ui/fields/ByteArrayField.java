/*
 * Turns a text field into an editor for a byte array. The converter decodes the trimmed text with
 * commons-codec Hex and, when it has a size range, rejects lengths outside that range with a
 * readable message. The factory methods differ only in that range: none, one exact size, or an
 * IntRange. Display goes through FieldUtil.bytesToString.
 */
package com.alnolix.act.ui.fields;

import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Result;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.converter.Converter;

import kotlin.ranges.IntRange;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

/**
 * field for a byte array, edited as a hex string
 */
public class ByteArrayField extends TextField {

    public static ByteArrayConverter converter() {
        // A null range means any decoded length is accepted.
        return new ByteArrayConverter(null);
    }

    /**
     * @param size the exact number of bytes
     */
    public static ByteArrayConverter converter(int size) {
        return new ByteArrayConverter(new IntRange(size, size));
    }

    /**
     * @param sizeRange the allowed numbers of bytes
     */
    public static ByteArrayConverter converter(IntRange sizeRange) {
        return new ByteArrayConverter(sizeRange);
    }

    static class ByteArrayConverter implements Converter<String, byte[]> {

        private IntRange sizeRange;

        ByteArrayConverter(IntRange sizeRange) {
            this.sizeRange = sizeRange;
        }

        @Override
        public Result<byte[]> convertToModel(String presentationValue, ValueContext valueContext) {
            // Blank or null text means no value, so the model gets null rather than an empty
            // array.
            if (StringUtils.isBlank(presentationValue))
                return Result.ok(null);

            byte[] bytes;
            try {
                // decodeHex fails on an odd number of digits or a non-hex character, and its
                // message becomes the field's error.
                bytes = Hex.decodeHex(presentationValue.trim());
            } catch (DecoderException ex) {
                return Result.error(ex.getMessage());
            }

            if (sizeRange != null && !sizeRange.contains(bytes.length)) {
                // A range of one size, such as converter(16) giving 16..16, gets the shorter
                // message "must be 16 bytes long".
                if (sizeRange.getFirst() == sizeRange.getLast())
                    return Result.error(String.format("The value must be %d bytes long", sizeRange.getFirst()));
                return Result.error(String.format("The value must be %d to %d bytes long",
                        sizeRange.getFirst(), sizeRange.getLast()));
            }
            return Result.ok(bytes);
        }

        @Override
        public String convertToPresentation(byte[] modelValue, ValueContext valueContext) {
            return FieldUtil.bytesToString(modelValue);
        }
    }
}
