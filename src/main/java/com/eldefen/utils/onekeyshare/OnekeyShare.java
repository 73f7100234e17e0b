/*
 * Setters store share content in a map under ShareSDK's field names. show lists ShareSDK's
 * platforms in an AlertDialog. A pick copies every stored field, plus the silent flag, into that
 * platform's ShareParams and shares.
 */
package com.eldefen.utils.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/** The share menu on ShareSDK: the content to share, and a dialog of the platforms to share it on. */
public class OnekeyShare {
	/**
	 * Keys are ShareParams field names; a setter called twice keeps its last value, and a setter
	 * never called adds no key.
	 */
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private boolean silent;
	/**
	 * The theme only picks the dialog's style in show.
	 */
	private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;

	public void setTitle(String title) {
		// The title is also the dialog's title; unset, the dialog gets null and shows no title.
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setFilePath(String filePath) {
		params.put("filePath", filePath);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/** Shows the menu as a dialog rather than a full page (this menu is always a dialog). */
	public void setDialogMode() {
	}

	/** Silent: share without the editing step. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	public void show(Context context) {
		ShareSDK.initSDK(context);
		final Platform[] platforms = ShareSDK.getPlatformList();
		// names[i] is the name of platforms[i], so the item index picked in the dialog selects
		// that same platform.
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].getName();
		}
		// SKYBLUE gets the light device dialog theme; CLASSIC and any other theme get the dark
		// one.
		new AlertDialog.Builder(context, theme == OnekeyShareTheme.SKYBLUE
				? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog)
				.setTitle((String) params.get("title")).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(platforms[which]);
			}
		}).show();
	}

	private void share(Platform platform) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// Every stored field is copied, whether or not the chosen platform uses it.
		for (String key : params.keySet()) {
			sp.set(key, params.get(key));
		}
		// Set after the loop, so this is always the setSilent value, false unless it was set.
		sp.set("silent", silent);
		platform.share(sp);
	}
}
