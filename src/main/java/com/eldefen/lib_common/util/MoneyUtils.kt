package com.eldefen.lib_common.util

import java.math.BigDecimal
import java.math.RoundingMode

object MoneyUtils {

fun formatMoney(money: String, currency: String = "$"): String {
    // Decimals are shown with exactly two cent digits, so "5.50" and "5.5" both become "5.50", with
    // no loss of precision or scientific notation for large values.
    val text = if (money.contains(".")) BigDecimal(money).setScale(2, RoundingMode.HALF_UP).toPlainString() else money
    return "$currency$text"
}
}
