package com.alnolix.config.json.adapters.emv

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.emv.common.AID
import com.alnolix.emv.common.cless.KernelId
import java.lang.reflect.Type

/**
 * Adapter used to serialize/deserialize [AID] objects from/to JSON.
 *
 * ### JSON representation
 *
 * ```lang-json
 * {
 *   "aid": "a0000000123456",
 *   "label": "Any-AID",
 *   "preferredName": "Any-AID (id: 3456)",
 *   "priority": 5,
 *   "issuerCodeIndex": 0,
 *   "kernelId": 0,
 *   "preferredLanguage": "en",
 *   "allowPartialMatch": true
 * }
 * ```
 *
 * `aid` is the AID key expressed as a hexadecimal string. \
 * `label` is an optional display label. \
 * `preferredName` is a name used to uniquely identify an AID. \
 * `priority` is the EMV application priority. \
 * `issuerCodeIndex` is the index used by the terminal to select the proper issuer code table among those installed on
 * the terminal. \
 * `kernelId` is the identifier of the contactless kernel used for this AID. \
 * `preferredLanguage` is an optional 2-characters language code that override the default EMV language. \
 * `allowPartialMatch` indicates whether a partial match is allowed for this AID.
 *
 * @see AID
 */
object AidAdapter : JsonAdapter<AID> {
    private const val FIELD_AID = "aid"
    private const val FIELD_LABEL = "label"
    private const val FIELD_PREFERRED_NAME = "preferredName"
    private const val FIELD_PRIORITY = "priority"
    private const val FIELD_ISSUER_CODE_INDEX = "issuerCodeIndex"
    private const val FIELD_KERNEL_ID = "kernelId"
    private const val FIELD_PREFERRED_LANGUAGE = "preferredLanguage"
    private const val FIELD_ALLOW_PARTIAL_MACH = "allowPartialMatch"

    /** @see JsonAdapter.serialize */
    override fun serialize(src: AID?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? {
        return src?.let { aid ->
            JsonObject().apply {
                // The AID bytes and the kernel id go through the context, so whichever adapters it
                // holds for those types decide their format.
                add(FIELD_AID, context.serialize(aid.aid))
                addProperty(FIELD_LABEL, aid.label)
                addProperty(FIELD_PREFERRED_NAME, aid.preferredName)
                addProperty(FIELD_PRIORITY, aid.priority)
                addProperty(FIELD_ISSUER_CODE_INDEX, aid.issuerCodeIndex)
                add(FIELD_KERNEL_ID, context.serialize(aid.kernelId))
                addProperty(FIELD_PREFERRED_LANGUAGE, aid.preferredLanguage)
                addProperty(FIELD_ALLOW_PARTIAL_MACH, aid.allowPartialMatch)
            }
        }
    }

    /** @see JsonAdapter.deserialize */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): AID? {
        return (json as? JsonObject)?.let {
            AID.Builder().apply {
                // setAid is called even when the key is absent, with null.
                setAid(context.deserialize(it[FIELD_AID], ByteArray::class.java))
                // Optional fields are skipped only when the key is absent; an explicit JSON null
                // throws, because asString and asByte do not accept JsonNull.
                it[FIELD_LABEL]?.asString?.let { setLabel(it) }
                it[FIELD_PREFERRED_NAME]?.asString?.let { setPreferredName(it) }
                // asByte narrows without a range check, e.g. a priority of 300 reads as 44; a
                // decimal string such as "5" is also accepted.
                it[FIELD_PRIORITY]?.let { setPriority(it.asByte) }
                it[FIELD_ISSUER_CODE_INDEX]?.let { setIssuerCodeIndex(it.asByte) }
                // A missing kernelId leaves the builder's default.
                context.deserialize<KernelId>(it[FIELD_KERNEL_ID], KernelId::class.java)?.let { setKernelId(it) }
                it[FIELD_PREFERRED_LANGUAGE]?.asString?.let { setPreferredLanguage(it) }
                // asBoolean also accepts the string "true"; any other string reads as false.
                it[FIELD_ALLOW_PARTIAL_MACH]?.let { setAllowPartialMatch(it.asBoolean) }
            }.build()
        }
    }
}
