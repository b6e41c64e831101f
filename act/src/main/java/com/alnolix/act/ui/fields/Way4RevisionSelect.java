/*
 * Supplies the Way4 basic-set revision strings as the choices of a dialect revision select, plus
 * one shared converter between those strings and DialectRevision models.
 */
package com.alnolix.act.ui.fields;

import com.alnolix.configuration.host.DialectRevision;
import com.alnolix.configuration.host.UnspecifiedDialectRevision;
import com.alnolix.configuration.host.Way4DialectRevision;

public class Way4RevisionSelect extends DialectRevisionSelect {

    private static final Way4RevisionConverter converter = new Way4RevisionConverter();

    @Override
    protected String[] getRevisionValues() {
        return Way4DialectRevision.getBasicSetValues();
    }

    public static Way4RevisionConverter converter() {
        return converter;
    }

    public static final class Way4RevisionConverter extends DialectRevisionConverter {

        @Override
        protected DialectRevision convertToModel(String presentationValue) {
            // Every chosen string is paired with the fixed EXTENDED_SET_v93 constant, so the
            // select never changes that second value.
            return new Way4DialectRevision(presentationValue, Way4DialectRevision.EXTENDED_SET_v93);
        }

        @Override
        protected String convertToPresentation(DialectRevision model) {
            // An unspecified revision is shown as BASIC_SET_V123. Any other model must be a
            // Way4DialectRevision, or the cast throws ClassCastException; its BASIC_SET revision
            // is shown.
            if (model instanceof UnspecifiedDialectRevision) {
                return Way4DialectRevision.BASIC_SET_V123;
            } else {
                return ((Way4DialectRevision) model).getRevision(DialectRevision.BASIC_SET);
            }
        }
    }

}
