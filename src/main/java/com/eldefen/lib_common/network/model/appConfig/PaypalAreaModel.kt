package com.eldefen.lib_common.network.model.appConfig

/** A country for PayPal: its code and its name. */
class PaypalAreaModel(var simple_nme: String = "", var name: String = "")
