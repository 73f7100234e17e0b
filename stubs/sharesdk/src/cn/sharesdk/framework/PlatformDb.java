/* Stand-in for ShareSDK's PlatformDb (not served by any registry): the signed-in account of a platform. */
package cn.sharesdk.framework;

public class PlatformDb {
	String userId, userName, token;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Always empty in this stub, unlike ShareSDK, which gives the account's avatar.
	 */
	public String getUserIcon() {
		return "";
	}

	public String getToken() {
		return token;
	}
}
