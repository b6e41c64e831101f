/*
 * Groups KeyInfo entries under a table id and a region id.
 */
package com.alnolix.configuration.key

data class KeyTableConfiguration(
    val tableId: String,
    val regionId: String,
    val keys: Collection<KeyInfo>
)
