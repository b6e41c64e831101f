/*
 * Holds the batch history retention count; the nested Builder copies a source instance or defaults
 * into a private working copy, setters change it, and build returns a fresh copy.
 */
package com.alnolix.configuration.batch

/**
 * Configuration parameters for POS batch / totals.
 */
class BatchOptions private constructor(other: BatchOptions? = null) {

    companion object {
        @JvmField
        val EMPTY = BatchOptions()
    }

    /**
     * History retention counter, defaults to one.
     */
    var batchesToKeep: Int = 1
        private set

    init {
        // A null source keeps the default of one.
        if (other != null) {
            batchesToKeep = other.batchesToKeep
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        } else if (other != null && other is BatchOptions) {
            return (other.batchesToKeep == batchesToKeep)
        }
        return false
    }

    override fun hashCode(): Int {
        // Only the count matters, so 1 hashes to 31, consistent with equals.
        return 31 * batchesToKeep
    }

    override fun toString(): String {
        return "BatchOptions(batchesToKeep: $batchesToKeep)"
    }

    fun builder() : Builder {
        return BatchOptions.Builder(this)
    }

    class Builder @JvmOverloads constructor(other: BatchOptions? = null) {

        private val options: BatchOptions = BatchOptions(other)

        fun setBatchesToKeep(batchesToKeep: Int): Builder {
            options.batchesToKeep = batchesToKeep
            return this
        }

        fun build(): BatchOptions {
            // Copying again means later setter calls on this builder never change an already built
            // object.
            return BatchOptions(options)
        }
    }
}
