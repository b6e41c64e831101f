/*
 * Maps QpsParameters to a flat JSON object holding a floor limit and four strategy strings, and
 * back.
 */
package com.alnolix.config.json.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.emv.common.parameters.QpsParameters
import java.lang.reflect.Type

object QpsParametersAdapter : JsonAdapter<QpsParameters> {

    /**
     * The JSON key is floor although the property is floorLimit. Serialize and deserialize share
     * this constant, so they stay in step.
     */
    private const val FIELD_FLOOR = "floor"
    private const val FIELD_EMV_SIGN_STRATEGY = "emvSignStrategy"
    private const val FIELD_EMV_PIN_STRATEGY = "emvPinStrategy"
    private const val FIELD_MAG_SIGN_STRATEGY = "magSignStrategy"
    private const val FIELD_MAG_PIN_STRATEGY = "magPinStrategy"

    override fun serialize(src: QpsParameters?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement? {
        src ?: return null

        val jsonObject = JsonObject()

        jsonObject.addProperty(FIELD_FLOOR, src.floorLimit)
        jsonObject.addProperty(FIELD_EMV_SIGN_STRATEGY, src.emvSignStrategy)
        jsonObject.addProperty(FIELD_EMV_PIN_STRATEGY, src.emvPinStrategy)
        jsonObject.addProperty(FIELD_MAG_SIGN_STRATEGY, src.magSignStrategy)
        jsonObject.addProperty(FIELD_MAG_PIN_STRATEGY, src.magPinStrategy)

        return jsonObject
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): QpsParameters? =
            if (json is JsonObject) {
                // Every field is required, and a missing key makes the read fail. Floor is read as
                // Long and the four strategies as strings.
                val floorLimit = json[FIELD_FLOOR].asLong
                val emvSignStrategy = json[FIELD_EMV_SIGN_STRATEGY].asString
                val emvPinStrategy = json[FIELD_EMV_PIN_STRATEGY].asString
                val magSignStrategy = json[FIELD_MAG_SIGN_STRATEGY].asString
                val magPinStrategy = json[FIELD_MAG_PIN_STRATEGY].asString
                // The arguments are positional and all four strategies are strings, so a swapped
                // order would compile and silently mix them up.
                QpsParameters(floorLimit, emvSignStrategy, emvPinStrategy, magSignStrategy, magPinStrategy)
            } else {
                null
            }
}
