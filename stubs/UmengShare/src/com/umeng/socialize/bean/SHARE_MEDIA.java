/* Stand-in for Umeng U-Share (not served by a registry): only what the app calls. */
package com.umeng.socialize.bean;

/** The platforms a share or sign-in goes to. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA, FACEBOOK, TWITTER, GOOGLEPLUS
}
