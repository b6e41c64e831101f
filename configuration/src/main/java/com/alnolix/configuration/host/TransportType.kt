/*
 * String transport-type constants plus a marker annotation kept only in source.
 */
package com.alnolix.configuration.host

object TransportType {
    const val BIN_LEN = "BIN_LEN"
    const val STX_ETX = "STX_ETX"
    const val ASCII_BIN_LEN = "ASCII_BIN_LEN"

    @Retention(AnnotationRetention.SOURCE)
    annotation class TransportTypeDef
}
