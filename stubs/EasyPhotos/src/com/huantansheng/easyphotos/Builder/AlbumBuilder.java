/* Stand-in for EasyPhotos 2.4.5 (not served by a registry): only what the app calls. */
package com.huantansheng.easyphotos.Builder;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/** The album's options, then start(): the callback gets the photos put in (EasyPhotos.putPhotos), if any. */
public class AlbumBuilder {
    public AlbumBuilder setGif(boolean gif) {
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean puzzle) {
        return this;
    }

    public AlbumBuilder setVideo(boolean video) {
        return this;
    }

    public AlbumBuilder setCleanMenu(boolean clean) {
        return this;
    }

    /**
     * The count is ignored: every path put in comes back, however many.
     */
    public AlbumBuilder setCount(int count) {
        return this;
    }

    public void start(SelectCallback callback) {
        ArrayList<String> paths = EasyPhotos.takePhotos();
        if (paths.isEmpty()) {
            return;
        }
        ArrayList<Photo> photos = new ArrayList<>();
        for (String p : paths) {
            photos.add(new Photo(p));
        }
        callback.onResult(photos, paths, false);
    }
}
