/*
 * Holds an optional basic-set revision, validated on construction, and answers revision lookups
 * for the BASIC_SET part only, falling back to the superclass.
 */
package com.alnolix.configuration.host

import com.alnolix.util.ifNull

data class TptpDialectRevision(private val basicSet: String?) : DialectRevision() {

    companion object {
        const val BASIC_SET_V517 = "5.17"

        @JvmStatic
        val basicSetValues = arrayOf(BASIC_SET_V517)
    }

    init {
        // Null, a listed value or the inherited UNSPECIFIED marker are accepted; anything else
        // throws.
        require(basicSet == null || basicSet in basicSetValues || basicSet == UNSPECIFIED) { "Unknown basic set dialect version: value=[$basicSet]" }
    }

    override fun getRevision(specificationPart: String) =
        when (specificationPart) {
            BASIC_SET -> ifNull(basicSet) { super.getRevision(specificationPart) }
            else -> throw IllegalArgumentException("Unknown specification part: key=[$specificationPart]")
        }

}
