package com.alnolix.emv.common.cvm

/**
 * Abstract class that represents a class of cardholder verification methods
 * @property method required [Method] decision
 */
sealed class CVMethod(val method: Method) {

    /**
     * Cardholder verification method decisions
     */
    enum class Method {
        /**
         * toString() returns these names, so renaming a constant changes the printed text.
         */
        UNKNOWN,
        NO_CVM,
        OFFLINE_PIN,
        ONLINE_PIN,
        SIGNATURE,
        ONLINE_PIN_AND_SIGN,
        CHECK_DOCUMENTS,
        PAYPASS_CCV,
        PAYWAVE_CDV,
    }

    /**
     * Prints the decision name, e.g. "NO_CVM".
     */
    override fun toString() = method.name

    /**
     * Shared instances; only five of the Method values have one in this companion.
     */
    companion object {
        /** see [Method.UNKNOWN] */
        @JvmField
        val UNKNOWN: CVMethod = BaseCVMethod(
            Method.UNKNOWN
        )

        /** see [Method.NO_CVM] */
        @JvmField
        val NO_CVM: CVMethod = BaseCVMethod(
            Method.NO_CVM
        )

        /** see [Method.SIGNATURE] */
        @JvmField
        val SIGNATURE: CVMethod = BaseCVMethod(
            Method.SIGNATURE
        )

        /** see [Method.PAYPASS_CCV] */
        @JvmField
        val PAYPASS_CCV: CVMethod = BaseCVMethod(
            Method.PAYPASS_CCV
        )

        /** see [Method.PAYWAVE_CDV] */
        @JvmField
        val PAYWAVE_CDV: CVMethod = BaseCVMethod(
            Method.PAYWAVE_CDV
        )
    }
}
