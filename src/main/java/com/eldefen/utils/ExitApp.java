package com.eldefen.utils;

import com.eldefen.lib_common.manager.AppManager;

/**
 * The open Java screens (each BaseActivity adds itself), so that signing in or leaving can close them all:
 * a screen list of their own, kept as AppManager keeps the Kotlin screens'.
 */
public class ExitApp extends AppManager {
	/**
	 * The instance is created when the class loads, so getInstance never returns null.
	 */
	private static final ExitApp instance = new ExitApp();

	public static ExitApp getInstance() {
		return instance;
	}

	/** Finishes every open screen. */
	public void clearActivityList() {
		finishAll();
	}
}
