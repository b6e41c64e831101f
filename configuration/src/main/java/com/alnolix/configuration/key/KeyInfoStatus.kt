/*
 * String constants for key status values. They have a marker annotation with source retention, so
 * nothing checks the status at runtime.
 */
package com.alnolix.configuration.key

object KeyInfoStatus {
    const val UNKNOWN: String = "UNKNOWN"
    const val READY: String = "READY"
    const val HW_ERROR: String = "HW_ERROR"
    const val INVALID_BLOCK: String = "INVALID_BLOCK"
    const val NOT_READY: String = "NOT_READY"
    const val ABSENT: String = "ABSENT"

    @Retention(AnnotationRetention.SOURCE)
    annotation class KeyInfoStatusDef
}
