package com.eldefen.lib_common.util

/** Text as lists show it. */
object StringUtils {
    /** No text becomes "", other text loses its surrounding blanks. */
    @JvmStatic
    fun format(text: String?): String = text?.trim() ?: ""
}
