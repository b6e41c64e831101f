/*
 * Converts a Limit to and from a flat JSON object holding five long amounts: floor, contactless
 * floor, no-CVM, transaction and CDV limits. Each amount is written as a JSON number, and on read
 * any absent key leaves the builder's own value in place.
 */
package com.alnolix.config.json.adapters.emv

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.emv.common.Limit
import java.lang.reflect.Type

internal object LimitAdapter : JsonAdapter<Limit> {

    /* Name for [Limit] `floor` JSON field.
     */
    private const val FIELD_FLOOR = "floor"

    /* Name for [Limit] `clessFloor` JSON field.
     */
    private const val FIELD_CLESS_FLOOR = "clessFloor"

    /* Name for [Limit] `noCvm` JSON field.
     */
    private const val FIELD_NO_CVM = "noCvm"

    /* Name for [Limit] `transaction` JSON field.
     */
    private const val FIELD_TRANSACTION = "transaction"

    /* Name for [Limit] `cdv` JSON field.
     */
    private const val FIELD_CDV = "cdv"

    /**
     * Returns null for a null source; all five amounts are always written.
     */
    override fun serialize(src: Limit?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? =
            src?.let {
                JsonObject().apply {
                    addProperty(FIELD_FLOOR, it.floorLimit)
                    addProperty(FIELD_CLESS_FLOOR, it.clessFloorLimit)
                    addProperty(FIELD_NO_CVM, it.noCvmLimit)
                    addProperty(FIELD_TRANSACTION, it.transactionLimit)
                    addProperty(FIELD_CDV, it.cdvLimit)
                }
            }

    /**
     * A missing key is skipped, but an explicit JSON null is a JsonNull element, and its asLong
     * throws.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): Limit? =
            (json as? JsonObject)?.let { jobject ->
                Limit.Builder().apply {
                    jobject[FIELD_FLOOR]?.asLong?.let { setFloorLimit(it) }
                    jobject[FIELD_CLESS_FLOOR]?.asLong?.let { setClessFloorLimit(it) }
                    jobject[FIELD_NO_CVM]?.asLong?.let { setNoCvmLimit(it) }
                    jobject[FIELD_TRANSACTION]?.asLong?.let { setTransactionLimit(it) }
                    jobject[FIELD_CDV]?.asLong?.let { setCdvLimit(it) }
                }.build()
            }
}
