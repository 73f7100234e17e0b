/* Stand-in for Umeng U-Share (not served by a registry): answers as UMShareAPI says. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/** One share: platform, content, callback, then share(). */
public class ShareAction {
    private SHARE_MEDIA platform;
    private String text;
    private Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Unlike U-Share, which sends content to the platform, this stub sends nothing and just
     * reports UMShareAPI.shareAnswer to the callback, if any.
     */
    public void share() {
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        if (UMShareAPI.shareAnswer == null) {
            callback.onCancel(platform);
        } else if (UMShareAPI.shareAnswer) {
            callback.onResult(platform);
        } else {
            callback.onError(platform, new IllegalStateException("share failed"));
        }
    }
}
