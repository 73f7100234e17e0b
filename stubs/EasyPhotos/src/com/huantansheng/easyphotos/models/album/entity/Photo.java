/* Stand-in for EasyPhotos 2.4.5 (not served by a registry): only what the app calls. */
package com.huantansheng.easyphotos.models.album.entity;

/** A picked photo. */
public class Photo {
    public final String path;

    public Photo(String path) {
        this.path = path;
    }
}
