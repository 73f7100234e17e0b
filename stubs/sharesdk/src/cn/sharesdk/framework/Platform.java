/*
 * Stand-in for ShareSDK's Platform (not served by any registry): a named platform that keeps the
 * last content it was asked to share and tells its listener; nothing leaves the device.
 * Sign-in is a service that is not rebuilt: authorize() and showUser() answer "cancelled" unless a
 * test has set the account the platform returns (setAccount).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;
	private ShareParams shared;
	private final PlatformDb db = new PlatformDb();
	private String email;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** For tests: the account a sign-in returns (its e-mail in the user data); a null userId: none, sign-in is cancelled. */
	public void setAccount(String userId, String userName, String email) {
		db.userId = userId;
		db.userName = userName;
		db.token = userId == null ? null : "token-" + userId;
		this.email = email;
	}

	/**
	 * Unlike ShareSDK, which runs a sign-in and reports ACTION_AUTHORIZING, this stub only answers
	 * as showUser does, with ACTION_USER_INFOR.
	 */
	public void authorize() {
		showUser(null);
	}

	public void showUser(String account) {
		if (listener == null) {
			return;
		}
		if (db.userId == null) {
			listener.onCancel(this, ACTION_USER_INFOR);
		} else {
			HashMap<String, Object> user = new HashMap<String, Object>();
			user.put("nickname", db.userName);
			if (email != null) {
				user.put("email", email);
			}
			listener.onComplete(this, ACTION_USER_INFOR, user);
		}
	}

	/** The content of the last share, null before any. */
	public ShareParams getShared() {
		return shared;
	}

	public void share(ShareParams params) {
		shared = params;
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params.values));
		}
	}

	/** What is shared: the keys the app's OnekeyShare sets. */
	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void set(String key, Object value) {
			values.put(key, value);
		}

		public Object get(String key) {
			return values.get(key);
		}
	}
}
