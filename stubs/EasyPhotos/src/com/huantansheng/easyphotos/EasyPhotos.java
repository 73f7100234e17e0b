/*
 * Stand-in for EasyPhotos 2.4.5 (not served by a registry): the device's album can't be had, so
 * the album returns the photos a test or the caller put in (putPhotos), none by default.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

import java.util.ArrayList;
import java.util.Arrays;

public class EasyPhotos {
    private static final ArrayList<String> picked = new ArrayList<>();

    public static AlbumBuilder createAlbum(Activity activity, boolean showCamera, ImageEngine engine) {
        // The activity, camera and engine are ignored; no album screen opens.
        return new AlbumBuilder();
    }

    /** The paths the next album picks. */
    public static synchronized void putPhotos(String... paths) {
        picked.addAll(Arrays.asList(paths));
    }

    /** The paths put in, once. */
    public static synchronized ArrayList<String> takePhotos() {
        ArrayList<String> paths = new ArrayList<>(picked);
        picked.clear();
        return paths;
    }
}
