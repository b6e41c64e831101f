/*
 * Carries one key table, identified by tableId and regionId, whose keys each pair a KeyInfo with
 * optional KeyData.
 */
package com.alnolix.config.json.model

import com.alnolix.configuration.key.KeyData
import com.alnolix.configuration.key.KeyInfo

data class KeyTableTransitionModel(
    val tableId: String,
    val regionId: String,
    val keys: Collection<KeyLoadData>,
) {

    data class KeyLoadData(
        val key: KeyInfo,
        val data: KeyData?,
    )
}
