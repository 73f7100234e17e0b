package com.eldefen.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The open Java screens (each BaseActivity adds itself), so that signing in or leaving can close them all. */
public class ExitApp {
	private static final ExitApp instance = new ExitApp();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ExitApp getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open screen. */
	public void clearActivityList() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
