/*
 * put stores any value's String.valueOf text in the private preferences file named by FILE, and
 * get returns that text or the default's text.
 */
package com.eldefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved settings (sp_user, sp_language ...), kept as strings in one SharedPreferences file. */
public class SPUtils {
	private static final String FILE = "eldefen";

	public static void put(Context context, String key, Object value) {
		// apply writes in the background; a null value reaches putString as null, which removes
		// the key.
		prefs(context).edit().putString(key, value == null ? null : String.valueOf(value)).apply();
	}

	public static String get(Context context, String key, Object defaultValue) {
		// An Integer 5 saved by put comes back as "5"; callers parse it themselves.
		return prefs(context).getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}
}
