package com.eldefen.common;

import com.facebook.soloader.SoLoader;

/**
 * The app's Application as Robolectric runs it (Robolectric picks Test + the manifest's name): the
 * JVM has no native library folder, so Fresco's native loader is put in its test mode first.
 */
public class TestHtAppcation extends HtAppcation {
    @Override
    public void onCreate() {
        // Must come before super.onCreate, so the loader is in test mode before the app starts
        // Fresco.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
