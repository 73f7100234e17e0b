package com.eldefen.utils.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的显示在九宫格上的操作图标 */
public class CustomerLogo {
	/** 未点击时的图标 */
	public Bitmap enableLogo;
	/** 点击后的图标 */
	public Bitmap disableLogo;
	/** 显示的文本 */
	public String label;
	/** 自定义图标的点击事件 */
	public View.OnClickListener listener;
}
