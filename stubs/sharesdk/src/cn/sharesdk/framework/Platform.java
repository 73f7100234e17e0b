/*
 * Stand-in for ShareSDK's Platform (not served by any registry): a named platform that keeps the
 * last content it was asked to share and tells its listener; nothing leaves the device.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;
	private ShareParams shared;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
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
