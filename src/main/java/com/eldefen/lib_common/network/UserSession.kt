/*
 * Keeps the signed-in user as JSON in the "user_session" preferences, with an in-memory copy, and
 * the key and secret as separate strings in the same file. save and clear update the memory and
 * the file together.
 */
package com.eldefen.lib_common.network

import android.content.Context
import com.eldefen.lib_common.base.GcbBaseApplication
import com.eldefen.lib_common.network.model.user.UserIfModel
import com.google.gson.Gson

/** The one store of the signed-in user and the key/secret credentials, kept across starts. */
object UserSession {
    private val gson = Gson()
    private var cached: UserIfModel? = null

    private fun sp() = GcbBaseApplication.instance.getSharedPreferences("user_session", Context.MODE_PRIVATE)

    @JvmStatic
    fun getUser(): UserIfModel? {
        // The file is read only while nothing is cached, so with no stored user each call reads it
        // again and returns null.
        if (cached == null) cached = sp().getString("user", null)?.let { gson.fromJson(it, UserIfModel::class.java) }
        return cached
    }

    @JvmStatic
    fun save(user: UserIfModel?) {
        cached = user
        sp().edit().putString("user", user?.let { gson.toJson(it) }).apply()
    }

    @JvmStatic
    fun isLogin(): Boolean = getUser() != null

    @JvmStatic
    fun getKey(): String = sp().getString("key", "") ?: ""

    @JvmStatic
    fun setKey(key: String) = sp().edit().putString("key", key).apply()

    @JvmStatic
    fun getSecret(): String = sp().getString("secret", "") ?: ""

    @JvmStatic
    fun setSecret(secret: String) = sp().edit().putString("secret", secret).apply()

    /** Signs out: forgets the user and the credentials. */
    @JvmStatic
    fun clear() {
        cached = null
        // clear() empties the whole file, so the user, key and secret all go together.
        sp().edit().clear().apply()
    }
}
