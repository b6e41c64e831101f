/*
 * A binder setter that stores an integer into a bean by wrapping it in a ThrowingRangeDelegate for
 * the given IntRange and writing that delegate by reflection into the field's name$delegate
 * backing field.
 */
package com.alnolix.act.ui.fields;

import com.alnolix.util.delegate.ThrowingRangeDelegate;
import com.vaadin.flow.data.binder.Setter;

import kotlin.ranges.IntRange;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RangeIntFieldSetter<BEAN,VALUE> implements Setter<BEAN,VALUE> {

    private static final Logger logger = LoggerFactory.getLogger(RangeIntFieldSetter.class);

    private String fieldName;
    private IntRange intRange;

    public RangeIntFieldSetter(String fieldName, IntRange intRange) {
        this.fieldName = fieldName;
        this.intRange = intRange;
    }

    @Override
    public void accept(BEAN bean, VALUE fieldValue) {
        try {
            ThrowingRangeDelegate<Integer> delegate = null;

            // The cast expects VALUE to be an Integer at runtime; any other type throws
            // ClassCastException, which is not caught.
            Integer value = (Integer) fieldValue;

            // A null value writes a null delegate; otherwise any exception from building the
            // delegate reaches the caller, since only IllegalAccessException is caught.
            if (value != null){
                delegate = new ThrowingRangeDelegate<>(value, intRange);
            }
            FieldUtils.writeField(bean,fieldName+"$delegate",delegate,true);
        } catch (IllegalAccessException e) {
            logger.debug(String.format("[accept] %s %s",e.getClass(),e.getMessage()));
            logger.debug(String.format("[accept] Can't write field: %s $delegate",fieldName));
        }

    }
}
