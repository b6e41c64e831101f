package com.alnolix.emv.common.external

import com.alnolix.tlv.Tlv
import java.math.BigInteger

/**
 * MirDataExchange is the [ExternalEmvProcessingEvent] event. To process this event an application may
 * use the specified [TransactionContextProvider]
 *
 * @property tagsFromKernel see [Tlv]
 * @property contextProvider see [TransactionContextProvider]
 */
class MirDataExchange internal constructor(
    val tagsFromKernel: Tlv,
    val contextProvider: TransactionContextProvider
) : ExternalEmvProcessingEvent() {

    /**
     * TransactionContextProvider is the interface that provides access to the Transaction Context
     */
    interface TransactionContextProvider {

        /**
         * @return transaction amount
         */
        fun getAmount(): BigInteger?

        /**
         * @return TMP capabilities
         */
        fun getTmpCaps(): ByteArray?

        /**
         * Sets the Updated amount (if changed)
         */
        fun setUpdatedAmount(amount: BigInteger)

        /**
         * Sets the Updated TMP capabilities
         */
        fun setUpdatedTpmCaps(tpmCapabilities: ByteArray)
    }
}
