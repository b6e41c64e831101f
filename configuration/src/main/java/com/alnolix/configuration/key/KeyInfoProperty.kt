/*
 * String constants for property names; no annotation restricts them.
 */
package com.alnolix.configuration.key

object KeyInfoProperty {
    const val ID: String = "id"
    const val KCV: String = "kcv"
    const val TYPE: String = "type"
    const val STATUS: String = "status"
}
