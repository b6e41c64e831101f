/*
 * Contract for sensitive values that can be cleared, shown masked through safe(), and exported as
 * text, bytes or hex.
 */
package com.alnolix.common.criticaldata

import com.alnolix.common.criticaldata.safe.SafeData
import com.alnolix.common.criticaldata.string.ClearableString

interface CriticalData {

    val isCleared: Boolean

    fun canStore(): Boolean

    fun clear(): Unit

    fun safe(): SafeData

    fun asString(): ClearableString

    fun toByteArray(): ByteArray

    fun toHexBytes(): ByteArray

}
