/*
 * Null helpers that run one of two lambdas depending on whether the receiver is null, or replace
 * null with a fallback.
 */
package com.alnolix.util

inline fun <T, R> T?.let(notNull: (T) -> R, ifNull: () -> R): R =
        if (this != null) {
            notNull(this)
        } else {
            ifNull()
        }

inline fun <T> T?.also(notNull: (T) -> Unit, ifNull: () -> Unit): T? {
    if (this != null) {
        notNull(this)
    } else {
        ifNull()
    }

    // Returns the receiver unchanged, null included, so calls can chain.
    return this
}

inline fun <T> T?.ifNull(block: () -> T): T = this ?: block()

fun <T> T?.ifNull(value: T): T = this ?: value
@JvmName("ifNullValue") inline fun <T> ifNull(value: T?, block: () -> T): T = value ?: block()
