/*
 * Stand-in for MobTech ShareSDK (cn.sharesdk.framework), which no registry serves: only what the
 * app's OnekeyShare and sign-in screens call. A social-network service is not rebuilt: the platforms are plain
 * stand-ins that keep what they are asked to share.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Platform[] platforms;

	public static synchronized void initSDK(Context context) {
		if (platforms == null) {
			platforms = new Platform[] { new Platform("Wechat"), new Platform("WechatMoments"),
					new Platform("QQ"), new Platform("SinaWeibo"), new Platform("Facebook") };
		}
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		initSDK(context);
		for (Platform platform : platforms) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}

	public static synchronized Platform[] getPlatformList() {
		return platforms;
	}
}
