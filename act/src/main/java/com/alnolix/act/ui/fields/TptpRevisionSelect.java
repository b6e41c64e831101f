/*
 * A DialectRevisionSelect for TPTP revisions that offers the TPTP basic-set values and converts
 * between them and TptpDialectRevision through one shared converter.
 */
package com.alnolix.act.ui.fields;

import com.alnolix.configuration.host.DialectRevision;
import com.alnolix.configuration.host.TptpDialectRevision;
import com.alnolix.configuration.host.UnspecifiedDialectRevision;

/**
 * class for set / get TPTP dialect revision
 */
public class TptpRevisionSelect extends DialectRevisionSelect {

    /**
     * The converter keeps no state, so one instance serves every caller.
     */
    private static final TptpRevisionConverter converter = new TptpRevisionConverter();

    @Override
    protected String[] getRevisionValues() {
        return TptpDialectRevision.getBasicSetValues();
    }

    public static TptpRevisionConverter converter() {
        return converter;
    }

    public static final class TptpRevisionConverter extends DialectRevisionConverter {

        @Override
        protected DialectRevision convertToModel(String presentationValue) {
            return new TptpDialectRevision(presentationValue);
        }

        @Override
        protected String convertToPresentation(DialectRevision model) {
            // An unspecified revision is shown as the BASIC_SET_V517 value; any other model is
            // cast to TptpDialectRevision and shows its basic-set revision.
            if (model instanceof UnspecifiedDialectRevision)
                return TptpDialectRevision.BASIC_SET_V517;
            else
                return ((TptpDialectRevision) model).getRevision(DialectRevision.BASIC_SET);
        }
    }
}
