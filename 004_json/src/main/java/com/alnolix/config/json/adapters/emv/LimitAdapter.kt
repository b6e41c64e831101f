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

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): Limit? =
            (json as? JsonObject)?.let { jobject ->
                Limit.Builder().apply {
                    val floor = jobject[FIELD_FLOOR]?.asLong
                    val clessFloor = jobject[FIELD_CLESS_FLOOR]?.asLong
                    val noCvm = jobject[FIELD_NO_CVM]?.asLong
                    val transaction = jobject[FIELD_TRANSACTION]?.asLong
                    val cdv = jobject[FIELD_CDV]?.asLong
                    floor?.let { setFloorLimit(it) }
                    clessFloor?.let { setClessFloorLimit(it) }
                    noCvm?.let { setNoCvmLimit(it) }
                    transaction?.let { setTransactionLimit(it) }
                    cdv?.let { setCdvLimit(it) }
                }.build()
            }
}
