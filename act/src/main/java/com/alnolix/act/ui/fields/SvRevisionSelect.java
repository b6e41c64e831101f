/*
 * A DialectRevisionSelect for SV revisions that offers the SV basic-set values and converts
 * between them and SvDialectRevision through one shared converter.
 */
package com.alnolix.act.ui.fields;

import com.alnolix.configuration.host.DialectRevision;
import com.alnolix.configuration.host.SvDialectRevision;
import com.alnolix.configuration.host.UnspecifiedDialectRevision;

/**
 * class for set / get SV dialect revision
 */
public class SvRevisionSelect extends DialectRevisionSelect {

    /**
     * The converter keeps no state, so one instance serves every caller.
     */
    private static final SvRevisionConverter converter = new SvRevisionConverter();

    @Override
    protected String[] getRevisionValues() {
        return SvDialectRevision.getBasicSetValues();
    }

    public static SvRevisionConverter converter() {
        return converter;
    }

    public static final class SvRevisionConverter extends DialectRevisionConverter {

        @Override
        protected DialectRevision convertToModel(String presentationValue) {
            return new SvDialectRevision(presentationValue);
        }

        @Override
        protected String convertToPresentation(DialectRevision model) {
            // An unspecified revision is shown as the BASIC_SET_V139 value; any other model is
            // cast to SvDialectRevision and shows its basic-set revision.
            if (model instanceof UnspecifiedDialectRevision)
                return SvDialectRevision.BASIC_SET_V139;
            else
                return ((SvDialectRevision) model).getRevision(DialectRevision.BASIC_SET);
        }
    }
}
