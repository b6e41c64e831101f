/*
 * Base for the revision drop-downs of the host dialects. A subclass supplies the item strings, and
 * a converter subclass maps them to and from DialectRevision. The shared converter handles null on
 * both sides with UnspecifiedDialectRevision and turns IllegalArgumentException from the subclass
 * mapping into a binding error.
 */
package com.alnolix.act.ui.fields;

import com.alnolix.configuration.host.DialectRevision;
import com.alnolix.configuration.host.UnspecifiedDialectRevision;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.data.binder.Result;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.converter.Converter;

/**
 * base class for set / get the revision (basic set) of a host dialect
 */
public abstract class DialectRevisionSelect extends Select<String> {

    public static final String LABEL_REVISION = "Dialect revision";

    protected DialectRevisionSelect() {
        setLabel(LABEL_REVISION);
        // getRevisionValues is called from the base constructor, before subclass fields are
        // initialised, so it must not rely on them.
        setItems(getRevisionValues());
    }

    /**
     * @return the basic set revisions of the dialect
     */
    protected abstract String[] getRevisionValues();

    public abstract static class DialectRevisionConverter implements Converter<String, DialectRevision> {

        protected abstract DialectRevision convertToModel(String presentationValue);

        protected abstract String convertToPresentation(DialectRevision model);

        @Override
        public Result<DialectRevision> convertToModel(String presentationValue, ValueContext valueContext) {
            if (presentationValue == null)
                return Result.ok(UnspecifiedDialectRevision.INSTANCE);

            try {
                return Result.ok(convertToModel(presentationValue));
            } catch (IllegalArgumentException ex) {
                return Result.error(ex.getMessage());
            }
        }

        @Override
        public String convertToPresentation(DialectRevision model, ValueContext valueContext) {
            // A null model is passed on as unspecified, so subclasses never see null; the tests
            // show an unspecified WAY4 revision displaying "1.23".
            return convertToPresentation(model == null ? UnspecifiedDialectRevision.INSTANCE : model);
        }
    }
}
