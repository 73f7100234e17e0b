package com.eldefen.lib_common.share

/**
 * 分享结果回调
 */
interface ShareResultListener {

    /**
     * 第三方登录回返回信息
     */
    fun onAuthResult(json: String)

    /**
     * 存储权限已允许
     */
    fun onPermissionGranted()

}
