/*
 * Writes a fixed-size byte array into a bean by replacing the backing field of the named property
 * with a new FixedSizeByteArrayDelegate. It reaches that field by reflection under the name plus
 * "$delegate", which is how Kotlin names the field of a delegated property. Length errors and
 * reflection failures are logged, not thrown, so the bean keeps its old value.
 */
package com.alnolix.act.ui.fields;

import com.alnolix.util.delegate.FixedSizeByteArrayDelegate;
import com.vaadin.flow.data.binder.Setter;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * binder setter for a byte array property of fixed size (a property delegated to FixedSizeByteArrayDelegate)
 */
public class ByteArrayFieldSetter<BEAN> implements Setter<BEAN, byte[]> {

    private static final Logger logger = LoggerFactory.getLogger(ByteArrayFieldSetter.class);

    private String fieldName;
    private int size;

    public ByteArrayFieldSetter(String fieldName, int size) {
        this.fieldName = fieldName;
        this.size = size;
    }

    @Override
    public void accept(BEAN bean, byte[] value) {
        try {
            // For a size of 8, a 6-byte value throws here and ends in the catch below.
            if (value != null && value.length != size) {
                throw new IllegalArgumentException(String.format("Value size must be %d. Given size: %d", size, value.length));
            }
            // A null value gets a delegate built from the size alone instead of from data.
            FixedSizeByteArrayDelegate delegate = value == null
                    ? new FixedSizeByteArrayDelegate(size) : new FixedSizeByteArrayDelegate(value);
            FieldUtils.writeField(bean, fieldName + "$delegate", delegate, true);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            logger.error(String.format("[accept] Can't write field: %s $delegate", fieldName), e);
        }
    }
}
