/*
 * Detects an Android runtime by comparing the JVM specification vendor system property with a
 * fixed string.
 */
package com.alnolix.config.packager.internal.util

internal object SystemEx {

    private const val PROPERTY_JVM_SPEC_VENDOR = "java.vm.specification.vendor"
    private const val JVM_SPEC_VENDOR_ANDROID = "The Android Project"

    fun isAndroid(): Boolean {
        // A missing property gives null, which compares unequal, so the result is false.
        return System.getProperty(PROPERTY_JVM_SPEC_VENDOR) == JVM_SPEC_VENDOR_ANDROID
    }
}
