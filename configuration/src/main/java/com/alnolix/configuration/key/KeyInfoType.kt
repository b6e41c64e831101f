/*
 * String constants for key type names. The marker annotation is kept only in source, so a type
 * stays a plain, unchecked String.
 */
package com.alnolix.configuration.key

object KeyInfoType {
    const val TAK: String = "TAK"
    const val TPK: String = "TPK"
    const val TOPK: String = "TOPK"
    const val TMK: String = "TMK"
    const val TPMK: String = "TPMK"
    const val TOPMK: String = "TOPMK"
    const val TAMK: String = "TAMK"
    const val KLK: String = "KLK"
    const val TDK: String = "TDK"
    const val TEK: String = "TEK"

    /**
     * Because of source retention, this annotation is gone after compilation.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class KeyInfoTypeDef
}
