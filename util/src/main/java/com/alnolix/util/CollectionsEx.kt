/*
 * Sums a BigDecimal picked from each element, starting at zero, so an empty iterable gives
 * BigDecimal.ZERO.
 */
package com.alnolix.util

import java.math.BigDecimal

inline fun<T> Iterable<T>.sumByBigDecimal(selector: (T) -> BigDecimal): BigDecimal {
    var sum = BigDecimal.ZERO
    for (element in this) {
        sum += selector(element)
    }
    return sum
}
