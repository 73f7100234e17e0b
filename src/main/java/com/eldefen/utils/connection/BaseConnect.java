package com.eldefen.utils.connection;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.eldefen.common.Constant;
import com.eldefen.common.HtAppcation;

import java.io.File;
import java.util.Map;

/** The Java screens' one Volley queue, their URLs, the parameters every call carries and the progress dialog. */
public class BaseConnect {
	private static RequestQueue queue;
	private static ProgressDialog progress;

	/** The API base: the JVM system property eldefen.api where it is set, else Constant.URL. */
	public static String getUrl(String path) {
		// The path is appended as is. With the property unset, getUrl("/login") is Constant.URL
		// followed by "/login".
		return System.getProperty("eldefen.api", Constant.URL) + path;
	}

	/**
	 * The caller's map is filled in place and returned. uid and the location are added only when
	 * they are known.
	 */
	public static Map<String, String> getParams(Map<String, String> params) {
		if (HtAppcation.userObject != null) {
			params.put("uid", HtAppcation.userObject.uid);
		}
		params.put("lang", Constant.sLocal_Language);
		if (HtAppcation.location != null) {
			params.put(Constant.GPS_LAT, String.valueOf(HtAppcation.location.getLatitude()));
			params.put(Constant.GPS_LNG, String.valueOf(HtAppcation.location.getLongitude()));
		}
		return params;
	}

	public static MultipartRequestParams getParams(MultipartRequestParams params) {
		getParams(params.getStrings());
		return params;
	}

	public static void doPost(Request<?> request) {
		// The queue is built on first use, so the cache folder is not touched until a request is
		// sent.
		if (queue == null) {
			// HttpURLConnection only: the platform's Apache client is gone from current Android
			queue = new RequestQueue(new DiskBasedCache(new File(HtAppcation.getInstance().getCacheDir(), "volley")),
					new BasicNetwork(new HurlStack()));
			queue.start();
		}
		queue.add(request);
	}

	public static void showProgress(Context context, String message) {
		// Any dialog already shown is closed first, so only one is tracked at a time.
		dismissProgress();
		progress = ProgressDialog.show(context, null, message, true, true);
	}

	public static void dismissProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so no dismissed dialog, and
		// its context, is held.
		progress = null;
	}
}
