package com.alnolix.configuration.host

import com.alnolix.util.ifNull

data class SvDialectRevision(private val basicSet: String?) : DialectRevision() {

    init {
        // A null basic set and UNSPECIFIED are both accepted; any other value must be listed in
        // basicSetValues, or construction throws IllegalArgumentException.
        require(basicSet == null || basicSet in basicSetValues || basicSet == UNSPECIFIED) {
            "Unknown basic set dialect version: value=[$basicSet]"
        }
    }

    /**
     * Provides the revision value for the specification part represented
     * by the [specificationPart].
     *
     * @param specificationPart the part of specification which the value is demanded of
     * @return specification version of a part, or the base revision value
     * in case when the value has not been set
     * @exception IllegalArgumentException in the case when the [specificationPart] value is invalid
     */
    override fun getRevision(specificationPart: String): String = when (specificationPart) {
        // A null basic set falls back to the base class revision for BASIC_SET; any other part key
        // throws.
        BASIC_SET -> basicSet.ifNull { super.getRevision(specificationPart) }
        else -> throw IllegalArgumentException("Unknown specification part: key=[$specificationPart]")
    }

    companion object {
        const val BASIC_SET_V183A = "1.83A"

        const val BASIC_SET_V139 = "1.39"

        @JvmStatic
        val basicSetValues =
            arrayOf(BASIC_SET_V183A, BASIC_SET_V139)
    }
}
