/*
 * Keeps one process-wide list of open activities in the order they were added. Callers use it to
 * close the newest one, every one of a class, or all of them.
 */
package com.eldefen.lib_common.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The open screens, oldest first (GcbBaseActivity adds and removes them). */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Closes the newest screen. */
    public void finishCurrentActivity() {
        if (!activities.isEmpty()) {
            // The newest screen is the last one added. It is taken off the list here as well as
            // finished, so the later removeActivity from onDestroy finds nothing to remove.
            activities.remove(activities.size() - 1).finish();
        }
    }

    /** Closes every open screen of the class. */
    public void finishActivity(Class<?> cls) {
        // The loop walks a copy because it removes entries from activities as it goes. The exact
        // class match means subclasses of cls stay open.
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass() == cls) {
                activities.remove(a);
                a.finish();
            }
        }
    }

    public void finishAll() {
        for (Activity a : new ArrayList<>(activities)) {
            a.finish();
        }
        activities.clear();
    }
}
