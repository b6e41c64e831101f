/*
 * One operation's packet setup: optional field settings typed Int, fid and mac settings typed
 * String.
 */
package com.alnolix.configuration.host.packet

data class HostPacketConfiguration @JvmOverloads constructor(
    val operation: String,
    val fieldConfiguration: FieldConfiguration<Int>? = null,
    val fidConfiguration: FieldConfiguration<String>? = null,
    val macConfiguration: FieldConfiguration<String>? = null
)
