package com.eldefen.lib_common.model

import java.io.Serializable

/** What a screen hands on to the one it opens after login or a web page (no member is read). */
class TransferExtraIfModel : Serializable

/** A currency offered for selection. */
class CurrencyItemModel(var currency: String = "", var isSelected: Boolean = false)
