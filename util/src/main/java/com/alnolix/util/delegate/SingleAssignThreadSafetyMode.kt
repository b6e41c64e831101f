package com.alnolix.util.delegate

/**
 * Specifies how a [SingleAssign] instance synchronizes initialization among multiple threads.
 */
enum class SingleAssignThreadSafetyMode {
    SYNCHRONIZED,
    /**
     * No locking, so assignment and reads should stay on one thread.
     */
    NONE,
}
