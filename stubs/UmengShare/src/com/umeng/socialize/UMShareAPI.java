/*
 * Stand-in for Umeng U-Share (not served by a registry): a share and sign-in service can't be had,
 * so every share and sign-in answers "cancelled", unless a test's own call to answerShares or
 * answerSignIn sets the answer.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    /** null: cancelled; true: shared; false: failed. */
    static Boolean shareAnswer;
    private static Map<String, String> signInAnswer;
    private UMShareConfig config = new UMShareConfig();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** For tests: how later shares end (null: cancelled, true: shared, false: failed). */
    public static void answerShares(Boolean answer) {
        shareAnswer = answer;
    }

    /** For tests: the profile later sign-ins complete with (null: cancelled). */
    public static void answerSignIn(Map<String, String> profile) {
        signInAnswer = profile;
    }

    /** The stand-in is the one share service, present for every platform. */
    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        return true;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        if (signInAnswer == null) {
            listener.onCancel(media, 2);
        } else {
            listener.onComplete(media, 2, signInAnswer);
        }
    }

    /**
     * This does nothing; the library hands the result on to the platform's sign-in or share
     * handler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
