package com.eldefen.utils.onekeyshare;

/**
 * 一键分享选择主题风格，目前支持经典主题(CLASSIC) 和天空之蓝主题(SKYBLUE)
 */
public enum OnekeyShareTheme {
	/** 经典主题(黑白) 菜单部分为黑色背景 九宫格部分为白色背景 */
	CLASSIC,
	/** 天空之蓝主题 菜单部分和九宫格部分内容都为蓝色背景，顶部有一张略微透明的背景图 */
	SKYBLUE
}
