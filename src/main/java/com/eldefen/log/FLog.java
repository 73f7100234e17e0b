package com.eldefen.log;

import android.util.Log;

import com.eldefen.common.Constant;

/** Logging facade: everything in developer mode, nothing below WTF otherwise. */
public class FLog {
	/**
	 * The level is fixed once, when the class loads, so e() writes nothing unless developer mode
	 * is on.
	 */
	private static final FLogLevel LEVEL = Constant.Config.DEVELOPER_MODE ? FLogLevel.V : FLogLevel.WTF;

	public static void e(String tag, String msg) {
		if (LEVEL.allows(FLogLevel.E)) {
			// A null message is logged as the text "null".
			Log.e(tag, String.valueOf(msg));
		}
	}
}
