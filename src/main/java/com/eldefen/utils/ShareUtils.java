package com.eldefen.utils;

import android.content.Context;

import com.eldefen.utils.onekeyshare.OnekeyShare;
import com.eldefen.utils.onekeyshare.OnekeyShareTheme;

/**
 * Opens a one-key share dialog for the given title, text, link and image in a single call.
 */
public class ShareUtils {

	public static void post(String title, String content, String url,
			String picimg, Context mContext) {
		// The url is passed as the title link, the content link and the site link. The title is
		// also used as the site name.
		OnekeyShare oks = new OnekeyShare();
		// title标题
		oks.setTitle(title);
		// titleUrl跳转链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(content);
		// imagePath是图片的本地路径
		oks.setImagePath(picimg);
		// The same picimg path is set as both the image path and the file path.
		oks.setFilePath(picimg);
		oks.setUrl(url);
		// site是分享此内容的网站名称
		oks.setSite(title);
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.setDialogMode();
		// Dialog mode, non-silent and the classic theme are all set before show, which opens the
		// share UI on the given context.
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.show(mContext);
	}

}
