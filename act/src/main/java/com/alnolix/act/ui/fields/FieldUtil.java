/*
 * Converts between hex text and byte arrays and writes bean fields by reflection. hexStringToBytes
 * decodes with Tomcat HexUtils and stores the result through a FieldSetter, while bytesToString
 * and stringToBytes use Commons Codec. writeField reports failures in the log and an error dialog
 * instead of throwing.
 */
package com.alnolix.act.ui.fields;

import com.alnolix.act.ui.ActService;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.tomcat.util.buf.HexUtils;
import org.claspina.confirmdialog.ConfirmDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FieldUtil {

    private static final Logger logger = LoggerFactory.getLogger(ActService.class);

    public static FieldSetter hexStringToBytes(Object bean, String strValue, String fieldName) {
        FieldSetter<Object, byte[]> fieldSetter = new FieldSetter<Object, byte[]>(fieldName);
        // Blank input stores null rather than an empty array; the setter is returned so the caller
        // can reuse it for the same field name.
        if (StringUtils.isBlank(strValue))
            fieldSetter.accept(bean, null);
        else
            fieldSetter.accept(bean, HexUtils.fromHexString(strValue));
        return fieldSetter;
    }

    public static String bytesToString(byte[] bytes) {
        // Null and empty arrays both give ""; otherwise the output is uppercase hex, e.g. {0x0A,
        // 0xFF} gives "0AFF".
        if (bytes == null || bytes.length == 0)
            return "";
        else
            return Hex.encodeHexString(bytes, false);
    }

    public static byte[] stringToBytes(String s) {
        if (s == null)
            return null;
        // Returns null both for null input and for text Commons Codec cannot decode, such as an
        // odd number of digits, so callers cannot tell the two apart.
        try {
            return Hex.decodeHex(s);
        } catch (DecoderException e) {
            return null;
        }
    }

    public static void writeField(Object target, String fieldName, Object value) {
        try {
            // forceAccess true lets private fields be written; a failure is logged and shown in a
            // dialog, and the caller carries on without an exception.
            FieldUtils.writeField(target, fieldName, value, true);
        } catch (Exception e) {
            logger.error("Failed to write field " + fieldName, e);
            ConfirmDialog.createError().withCaption("Internal Server Error").withMessage(e.getMessage()).open();
        }
    }
}
