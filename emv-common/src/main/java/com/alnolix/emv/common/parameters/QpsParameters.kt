package com.alnolix.emv.common.parameters

/**
 * Parameters for processing QPS payments for terminal's application
 *
 * @property floorLimit Value of the floor limit in decimals
 * @property emvSignStrategy CVM workflow if signature is required in EMV contactless payment
 * @property emvPinStrategy  CVM workflow if PIN is required in EMV contactless payment
 * @property magSignStrategy CVM workflow if signature is required in magstripe contactless payment
 * @property magPinStrategy  CVM workflow if PIN is required in magstripe contactless payment
 */
data class QpsParameters(
    val floorLimit: Long,

    @QpsCvmStrategy.EmvSignStrategyDef
    val emvSignStrategy: String,

    @QpsCvmStrategy.EmvPinStrategyDef
    val emvPinStrategy: String,

    @QpsCvmStrategy.MagSignStrategyDef
    val magSignStrategy: String,

    @QpsCvmStrategy.MagPinStrategyDef
    val magPinStrategy: String)
{
    init {
        // Inclusive range: 0 and 99999999 pass, while -1 or 100000000 makes require throw
        // IllegalArgumentException. No instance ever holds an out-of-range limit, and copy() runs
        // this check again.
        require(floorLimit in FLOOR_LIMIT_MIN..FLOOR_LIMIT_MAX){
            "Wrong floor limit value: " +
                    "floorLimit=[$floorLimit]" +
                    ", floorLimitMin=[$FLOOR_LIMIT_MIN]" +
                    ", floorLimitMax=[$FLOOR_LIMIT_MAX] "
        }
    }

    companion object {
        const val FLOOR_LIMIT_MIN = 0L
        /**
         * The largest eight-digit value. Changing it changes what init accepts.
         */
        const val FLOOR_LIMIT_MAX = 99999999L
    }
}
