package com.eldefen.lib_common.util

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

/** Pinyin of Chinese text (pinyin4j), for searching and indexing names. */
class TextPinyinUtil private constructor() {
    /**
     * Lowercase and toneless, so 中 becomes "zhong", not "zhōng" or "zhong1".
     */
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    /** Each Chinese character as its (first) pinyin syllable; other characters as they are. */
    fun getPinyin(text: String): String = text.map { c ->
        PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull() ?: c.toString()
    }.joinToString("")

    companion object {
        // One shared instance reuses the same output format for every call.
        private val instance = TextPinyinUtil()

        @JvmStatic
        fun getInstance(): TextPinyinUtil = instance

        @JvmStatic
        fun isChinese(text: CharSequence): Boolean = text.any { it in '\u4e00'..'\u9fa5' }
    }
}
