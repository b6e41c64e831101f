package com.alnolix.configuration.host

import androidx.annotation.StringDef

/**
 * Host dialect related parameters.
 */
object DialectProperties {

    /**
     * Way4 dialect related batch type property key definition.
     */
    const val WAY4_BATCH_TYPE = "way4BatchType"

    /**
     * Way4 dialect related batch type property possible values.
     */
    object Way4BatchType {

        /**
         * Undefined and non-initialized default value.
         */
        const val UNKNOWN = ""

        /**
         * Performs only offline transactions upload.
         */
        const val OFFLINE = "701"

        /**
         * Performs settlement/reconciliation and ends current businessDate or poiBatch.
         */
        const val RECONCILIATION = "702"

        /**
         * Performs onlineRequest transactions upload and settlement/reconciliation.
         */
        const val RECONCILIATION_AND_UPLOAD = "703"

        /**
         * All possible values for Way4 batch type property.
         */
        @StringDef(UNKNOWN, OFFLINE, RECONCILIATION, RECONCILIATION_AND_UPLOAD)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Way4BatchTypeDef
    }

    /**
     * Way4 dialect related secure ISO algorithm type property key definition.
     */
    const val WAY4_SECURE_ISO_ALGO = "way4SecureIsoAlgo"

    /**
     * Way4 dialect related secure ISO algorithm type property possible values.
     */
    object Way4SecureIsoAlgo {

        /**
         * Triple DES secure ISO algorithm.
         */
        const val TDES = "TDES"

        /**
         * Decipher secure ISO algorithm.
         */
        const val DECIPHER = "DSCIFER"

        /**
         * Possible values for Way4 secure ISO algorithm type property.
         */
        @StringDef(TDES, DECIPHER)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Way4SecureIsoAlgoDef
    }
}
