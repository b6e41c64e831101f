/*
 * Holds optional basic-set and extended-set revisions, each validated on construction against its
 * own list, and answers lookups for those two parts with a superclass fallback.
 */
package com.alnolix.configuration.host

import com.alnolix.util.ifNull

data class Way4DialectRevision(private val basicSet: String?, private val extendedSet: String?) : DialectRevision() {

    companion object {
        const val BASIC_SET_V123 = "1.23"
        const val EXTENDED_SET_v93 = "0.93"

        @JvmStatic
        val basicSetValues = arrayOf(BASIC_SET_V123)
        @JvmStatic
        val extendedSetValues = arrayOf(EXTENDED_SET_v93)
    }

    init {
        // Each set accepts null, its listed value or the inherited UNSPECIFIED marker; any other
        // value throws before the object exists.
        require(basicSet == null || basicSet in basicSetValues || basicSet == UNSPECIFIED) { "Unknown basic set dialect version: value=[$basicSet]" }
        require(extendedSet == null || extendedSet in extendedSetValues || extendedSet == UNSPECIFIED) { "Unknown extended set dialect version: value=[$extendedSet]" }
    }

    /**
     * Keys outside BASIC_SET and EXTENDED_SET throw.
     */
    override fun getRevision(specificationPart: String) =
        when (specificationPart) {
            BASIC_SET -> ifNull(basicSet) { super.getRevision(specificationPart) }
            EXTENDED_SET -> ifNull(extendedSet) { super.getRevision(specificationPart) }
            else -> throw IllegalArgumentException("Unknown specification part: key=[$specificationPart]")
        }

}
