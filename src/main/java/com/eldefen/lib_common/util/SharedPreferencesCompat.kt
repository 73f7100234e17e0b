/*
 * Saves SharedPreferences edits through apply(), which is found by reflection. It falls back to
 * commit() when apply() is unavailable or invoking it fails.
 */
package com.eldefen.lib_common.util

import android.content.SharedPreferences
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class SharedPreferencesCompat {
    companion object {
        /**
         * Looked up once when the companion initializes and reused for every call; null means the
         * method was not found.
         */
        private val applyMethod: Method? = findApplyMethod()

        private fun findApplyMethod(): Method? {
            try {
                return SharedPreferences.Editor::class.java.getMethod("apply")
            } catch (e: NoSuchMethodException) {
            }
            return null
        }

        // Uses apply() when it can be invoked, otherwise falls back to commit()
        fun applyEditor(editor: SharedPreferences.Editor) {
            try {
                val method = applyMethod
                if (method != null) {
                    method.invoke(editor)
                    return
                }
            } catch (e: IllegalArgumentException) {
            } catch (e: IllegalAccessException) {
            } catch (e: InvocationTargetException) {
            }
            // Reached only when there is no apply method or invoking it threw one of the caught
            // exceptions, so the edit is still written.
            editor.commit()
        }
    }
}
