@file:JvmName("NumbersEx")

package com.alnolix.util

import java.math.BigDecimal
import java.math.BigInteger
import java.util.Currency

/**
 * Convert a big decimal number to an integer by moving the decimal separator to the right by (numberOfFractionDigits),
 * and converting the new float value to a big integer.
 *
 * Example: 4242.42 to 424242.
 */
fun BigDecimal.toBigIntegerWithFraction(fractionDigits: Int) = this
        .movePointRight(fractionDigits)
        .toBigInteger()!!

/**
 * Convert a big decimal number to an integer by moving the decimal separator to the right by the currency's
 * default fraction digits (see [Currency.getDefaultFractionDigits]), and converting the new float value to a
 * big integer.
 *
 * Example: 4242.42 to 424242.
 */
fun BigDecimal.toBigIntegerWithFraction(currency: Currency) =
        toBigIntegerWithFraction(currency.defaultFractionDigits)


/**
 * Convert a big integer number to a big decimal number by first converting the big integer to a big decimal number,
 * and then moving the decimal separator to the left by (numberOfFractionDigits).
 *
 * Example: 424242 to 4242.42.
 */
fun BigInteger.toBigDecimalWithFraction(fractionDigits: Int): BigDecimal = BigDecimal(this)
        .movePointLeft(fractionDigits)

/**
 * Convert a big integer number to a big decimal number by first converting the big integer to a big decimal number,
 * and then moving the decimal separator to the left by the currency's default fraction digits (e.g. 2 for most currencies,
 * see [Currency.getDefaultFractionDigits]).
 *
 * Example: 424242 to 4242.42.
 */
fun BigInteger.toBigDecimalWithFraction(currency: Currency) =
        toBigDecimalWithFraction(currency.defaultFractionDigits)
