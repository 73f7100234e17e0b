package com.eldefen.utils.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/** OnekeyShare的选择主题回调接口 */
public interface ThemeShareCallback {
	/** 
	  * doShare方法仅仅用于区分不同主题下的分享逻辑
	  * @param weiboData 各个微博平台的客户端分享所需的文字<br>
	  */
	void doShare(HashMap<Platform, HashMap<String, Object>> weiboData);
}
