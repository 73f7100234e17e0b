package com.eldefen.common;

import android.location.Location;
import android.view.WindowManager;

import com.eldefen.lib_common.base.GcbBaseApplication;
import com.eldefen.model.UserObject;
import com.eldefen.utils.connection.ImageDownLoader;

/** The application object (the manifest's android:name); the Kotlin side's GcbBaseApplication. */
public class HtAppcation extends GcbBaseApplication {

	/** The signed-in user, null until one signs in or is restored. */
	public static UserObject userObject;
	/** The last known position, null while none is known. */
	public static Location location;

	private static HtAppcation instance;
	/**
	 * One shared, mutable object: a change made by one caller is seen by every other.
	 */
	private static WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

	@Override
	public void onCreate() {
		super.onCreate();
		// super.onCreate() runs first, so the Kotlin side's instance and libraries are ready
		// before the Java side's. Until this line runs, getInstance() returns null.
		instance = this;
		ImageDownLoader.init(this);
	}

	public static HtAppcation getInstance() {
		return instance;
	}

	/** The one set of window parameters the floating camera button is laid out with. */
	public static WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}
}
