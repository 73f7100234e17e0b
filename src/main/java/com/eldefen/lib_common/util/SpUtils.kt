package com.eldefen.lib_common.util

import android.content.Context

/** The Kotlin screens' settings, in one SharedPreferences file. */
object SpUtils {
    /**
     * Every call opens the same file, so all keys share one namespace.
     */
    private fun sp(context: Context) = context.getSharedPreferences("sp_common", Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(context: Context, key: String, def: String?): String? = sp(context).getString(key, def)

    @JvmStatic
    fun getLong(context: Context, key: String, def: Long): Long? = sp(context).getLong(key, def)

    /** Stores a String, Long, Int, Boolean or Float under the key. */
    @JvmStatic
    fun put(context: Context, key: String, value: Any) {
        val editor = sp(context).edit()
        // Typed values are checked before the string fallback so they keep their type. Any other
        // object is stored by toString, e.g. a Double as text.
        when (value) {
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        SharedPreferencesCompat.applyEditor(editor)
    }
}
