package com.eldefen.lib_common.util

object MoneyUtils {

fun formatMoney(money: String, currency: String = "$"): String {
    // Round-tripping through Float normalises the digits, so "5.50" becomes "5.5". Large values
    // can also lose precision.
    val text = if (money.contains(".")) money.toFloat().toString() else money
    return "$currency$text"
}
}
