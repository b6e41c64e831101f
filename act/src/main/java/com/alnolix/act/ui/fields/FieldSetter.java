/*
 * Gives a Binder a setter that writes a bean field by name through commons-lang reflection, with
 * forced access so private fields can be written.
 */
package com.alnolix.act.ui.fields;

import com.vaadin.flow.data.binder.Setter;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * binder setter that writes the named field of the bean (the models have private setters)
 */
public class FieldSetter<BEAN, VALUE> implements Setter<BEAN, VALUE> {

    private static final Logger logger = LoggerFactory.getLogger(FieldSetter.class);

    private String fieldName;

    public FieldSetter(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public void accept(BEAN bean, VALUE fieldValue) {
        try {
            // A wrong field name or a value of the wrong type ends in the catch, where it is
            // logged and swallowed, so the Binder sees a finished write while the bean is
            // unchanged.
            FieldUtils.writeField(bean, fieldName, fieldValue, true);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            logger.error(String.format("[accept] Can't write field: %s", fieldName), e);
        }
    }
}
