/* Stand-in for Umeng U-Share (not served by a registry): only what the app calls. */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/** An image to share: a resource, a file, a URL or bytes. */
public class UMImage {
    public final Object source;
    private UMImage thumb;

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, File file) {
        source = file;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, byte[] bytes) {
        source = bytes;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
