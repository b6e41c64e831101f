package com.alnolix.configuration.card

/**
 * Marks an [Int] that holds a combination of [EntryMode] bit masks.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class EntryBitField
