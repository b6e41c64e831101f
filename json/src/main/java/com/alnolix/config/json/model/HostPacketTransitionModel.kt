/*
 * Holds optional host packet settings: an extends name plus field, fid and MAC configurations,
 * with @JvmOverloads letting Java callers omit trailing nulls.
 */
package com.alnolix.config.json.model

import com.alnolix.configuration.host.packet.FieldConfiguration

@Suppress("LongParameterList")
data class HostPacketTransitionModel @JvmOverloads constructor(
    val extends: String? = null,
    val fieldConfiguration: FieldConfiguration<Int>? = null,
    val fidConfiguration: FieldConfiguration<String>? = null,
    val macConfiguration: FieldConfiguration<String>? = null,
)
