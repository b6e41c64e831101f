package com.alnolix.configuration.host

/**
 * Dialect revision specifier.
 */
sealed class DialectRevision() {
    /**
     * Default revision for not specified dialects.
     */
    open fun getRevision(specificationPart: String) : String {
        // The argument is ignored here. Subclasses that do not override this report UNSPECIFIED
        // for every specification part.
        return UNSPECIFIED
    }

    companion object {
        /**
         * Basic set of dialect-specific specifications.
         */
        const val BASIC_SET = "BASIC_SET"

        /**
         * Extended set of dialect-specific specifications.
         */
        const val EXTENDED_SET = "EXTENDED_SET"

        /**
         * Specified for a dialect without implemented revisions.
         */
        const val UNSPECIFIED = "UNSPECIFIED"
    }

}
