package com.alnolix.config.json.adapters.emv

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.emv.common.CAPublicKey
import java.lang.reflect.Type

/**
 * Adapter used to serialize/deserialize [CAPublicKey] objects from/to JSON.
 *
 * ### JSON representation
 *
 * ```lang-json
 * {
 *   "rid": "A000000003",
 *   "modulus": "9929FEB35769BE82095892651197291B7836ECAC89314DF8524638641158A8CB",
 *   "index": "3",
 *   "exponent": "03",
 *   "expirationDate": "20491231",
 *   "sha1": "0A55D4F0CDDF69160ABEE95F1763BE95A574A9CE"
 * }
 * ```
 *
 * `rid` is the card scheme code expressed in hexadecimal. \
 * `modulus` is the public key value expressed in hexadecimal. \
 * `index` is identifier that allow selecting the proper key among those submitted by a given card scheme. \
 * `exponent` is the public key exponent expressed in hexadecimal. \
 * `expirationDate` is the key's expiration date formatted as "YYYYMMDD". \
 * `sha1` is the check sum used by a terminal to ensure the integrity of the key value.
 *
 * @see CAPublicKey
 */
object CAPublicKeyAdapter : JsonAdapter<CAPublicKey> {
    private const val FIELD_RID = "rid"
    private const val FIELD_MODULUS = "modulus"
    private const val FIELD_INDEX = "index"
    private const val FIELD_EXPONENT = "exponent"
    private const val FIELD_EXPIRATION_DATE = "expirationDate"
    private const val FIELD_SHA1 = "sha1"

    /** @see JsonAdapter.serialize */
    override fun serialize(src: CAPublicKey?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? {
        return src?.let { caPublicKey ->
            JsonObject().apply {
                add(FIELD_RID, context.serialize(caPublicKey.rid))
                add(FIELD_MODULUS, context.serialize(caPublicKey.modulus))
                // On read, index accepts a number or a decimal string like "3"; a hex string such
                // as "0A" throws NumberFormatException.
                addProperty(FIELD_INDEX, caPublicKey.index)
                add(FIELD_EXPONENT, context.serialize(caPublicKey.exponent))
                // expirationDate is handled as bytes like rid and modulus; in hex form "20491231"
                // is the four bytes 20 49 12 31.
                add(FIELD_EXPIRATION_DATE, context.serialize(caPublicKey.expirationDate))
                add(FIELD_SHA1, context.serialize(caPublicKey.sha1))
            }
        }
    }

    /** @see JsonAdapter.deserialize */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): CAPublicKey? {
        return (json as? JsonObject)?.let {
            CAPublicKey.Builder().apply {
                // rid, modulus, exponent and expirationDate are passed on even when absent, as
                // null; only sha1 is skipped when missing.
                setRid(context.deserialize(it[FIELD_RID], ByteArray::class.java))
                setModulus(context.deserialize(it[FIELD_MODULUS], ByteArray::class.java))
                // index is mandatory: a missing key makes the element null and asByte throws
                // NullPointerException.
                setIndex(it[FIELD_INDEX].asByte)
                setExponent(context.deserialize(it[FIELD_EXPONENT], ByteArray::class.java))
                setExpirationDate(context.deserialize(it[FIELD_EXPIRATION_DATE], ByteArray::class.java))
                context.deserialize<ByteArray>(it[FIELD_SHA1], ByteArray::class.java)?.let {
                    setSha1(it)
                }
            }.build()
        }
    }
}
