/*
 * Holds the outcome of an offline PIN step as raw status bytes plus a result code, compared by
 * content.
 */
package com.alnolix.hal.api.security.pin

import com.alnolix.util.hashcode.HashCodeUtil

data class OfflinePinResult(
   val sw: ByteArray,
   val result: Int
) {
   companion object {
      const val RESULT_SUCCESS = 0
      const val RESULT_ERROR = 1
   }

   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as OfflinePinResult

      // Arrays compare by reference by default, so contentEquals is needed for equal bytes to
      // match.
      if (!sw.contentEquals(other.sw)) return false
      if (result != other.result) return false

      return true
   }

   override fun hashCode(): Int = HashCodeUtil(this)
      .append(sw)
      .append(result)
      .hashCode
}
