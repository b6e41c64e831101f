package com.alnolix.config.json.adapters.emv

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.emv.common.DynamicReaderLimit
import java.lang.reflect.Type

/**
 * Adapter used to serialize/deserialize [DynamicReaderLimit] objects from/to JSON.
 *
 * ### JSON representation
 *
 * ```lang-json
 * {
 *   "transaction": 100000,
 *   "floor": 100000,
 *   "noCvm": 5000
 * }
 * ```
 *
 * `transaction` is the transaction limit. \
 * `floor` is the transaction floor limit. \
 * `noCvm` indicates the cardholder verification methods required limit.
 *
 * @see DynamicReaderLimit
 */
object DynamicReaderLimitAdapter : JsonAdapter<DynamicReaderLimit> {
    private const val FIELD_TRANSACTION = "transaction"
    private const val FIELD_FLOOR = "floor"
    private const val FIELD_NO_CVM = "noCvm"

    /** @see JsonAdapter.serialize */
    override fun serialize(src: DynamicReaderLimit?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? {
        return src?.let { limit ->
            JsonObject().apply {
                addProperty(FIELD_TRANSACTION, limit.transactionLimit)
                addProperty(FIELD_FLOOR, limit.floorLimit)
                addProperty(FIELD_NO_CVM, limit.noCvmLimit)
            }
        }
    }

    /** @see JsonAdapter.deserialize */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): DynamicReaderLimit? {
        // Non-object input, including JsonNull, reads as null.
        return (json as? JsonObject)?.let {
            DynamicReaderLimit.Builder().apply {
                // All three limits are mandatory: a missing key throws NullPointerException and a
                // JSON null throws UnsupportedOperationException. asLong truncates fractions, so
                // 10.5 reads as 10, and accepts numeric strings such as "5000".
                setTransactionLimit(it[FIELD_TRANSACTION].asLong)
                setFloorLimit(it[FIELD_FLOOR].asLong)
                setNoCvmLimit(it[FIELD_NO_CVM].asLong)
            }.build()
        }
    }
}
