@file:JvmName("CurrencyEx")

package com.alnolix.util

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency

/**
 * Get an amount formatter (with the correct decimal separator and digits) for the given currency.
 */
fun Currency.getAmountFormatter(): NumberFormat =
        DecimalFormat.getCurrencyInstance().apply {
            // Separators follow the default locale; symbol and fraction digits follow this
            // currency.
            currency = this@getAmountFormatter
        }
