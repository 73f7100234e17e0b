package com.eldefen.utils.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 自定义分享内容的回调接口*/
public interface ShareContentCustomizeCallback {
	/** 创建分享时，自定义各个平台官方微博分享的文字*/
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
