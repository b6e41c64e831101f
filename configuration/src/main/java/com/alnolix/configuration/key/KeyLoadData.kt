/*
 * Pairs a KeyInfo with its KeyData, so equality uses KeyData's content comparison.
 */
package com.alnolix.configuration.key

data class KeyLoadData(
    val key: KeyInfo,
    val data: KeyData
)
