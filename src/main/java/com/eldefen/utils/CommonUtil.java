/*
 * Stateless static helpers that read facts about the device and the installed app, and shift times
 * between the default time zone and UTC. The time conversions come in pairs. The Date forms add or
 * subtract the default zone's raw and daylight offsets. The String forms parse with a yyyy-MM-dd
 * HH:mm:ss pattern, call the matching Date form, and format the result with the same pattern, so
 * their input and output share one layout.
 */
package com.eldefen.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonUtil {

	/**
	 * 获取android当前系统版本号
	 */
	public static String getHardWareVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取软件版本
	 */
	public static String getSoftWareVersion(Context mContext) {

		// The version name comes from the PackageInfo of this app's own package with no extra
		// flags. If the lookup throws, packInfo stays null and the method returns an empty string.
		PackageManager packageManager = mContext.getPackageManager();

		// getPackageName()是当前应用的包名
		PackageInfo packInfo = null;
		try {
			String packagename = mContext.getPackageName();
			Log.v("-----", packagename);
			packInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (packInfo != null) {
			return packInfo.versionName;
		} else {
			return "";
		}

	}

	public static int getSDKVersionNumber() {

		int sdkVersion;
		try {
			// Reads the string SDK field and parses it as an integer. A value that does not parse
			// gives 0 instead of an exception.
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}

		return sdkVersion;
	}

	public static String getImei(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		// getDeviceId is called twice: once for the null test and once for the value. A null
		// result becomes an empty string, so callers always get a non-null string.
		return tm.getDeviceId() != null ? tm.getDeviceId() : "";
	}

	/**
	 * 判断是否存在sdcard
	 */

	public static boolean hasSdcard() {

		String state = Environment.getExternalStorageState();

		// Only the exact MEDIA_MOUNTED state returns true; any other state, including read-only
		// mounted, returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {

			return true;

		} else {

			return false;

		}

	}

	/**
	 * 当地时间转成国标时间
	 */

	public static Date changeLocalToUTC(Date dateTemp) {
		if (dateTemp == null) {
			return null;
		}
		
		// Calendar.getInstance uses the default time zone, so the offsets read below belong to
		// that zone at the given instant.
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateTemp);
		
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		int dstOffset = cal.get(Calendar.DST_OFFSET);
		// Subtracts the zone offset plus the daylight offset. For example, in a UTC+8 zone with no
		// daylight saving, 20:00 local becomes 12:00. Null input returns null before this point.
		cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
		
		return cal.getTime();
		
	}

	/**
	 * 当地时间转成国标时间
	 */

	public static String changeLocalToUTC(String dateTemp) {
		
		if (dateTemp == null) {
			return null;
		}
		
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// If parsing fails, the exception is only printed and the calendar keeps the current
			// time, so the method converts and returns the current moment instead of failing.
			cal.setTime(sdf.parse(dateTemp));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		cal.getTime();
		
		// Delegates to the Date overload, so both forms shift by the same offsets.
		Date dateTempResult = changeLocalToUTC(cal.getTime());
		
		return sdf.format(dateTempResult);
		
	}

	/**
	 * 国标时间转成当地时间
	 */

	public static Date changeUTCToLocal(Date dateTemp) {
		if (dateTemp == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateTemp);
		
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		int dstOffset = cal.get(Calendar.DST_OFFSET);
		// The mirror of changeLocalToUTC: the offsets are added, not subtracted. For example, in a
		// UTC+8 zone, 12:00 becomes 20:00.
		cal.add(Calendar.MILLISECOND, zoneOffset + dstOffset);
		
		return cal.getTime();
	}

	/**
	 * 国标时间转成当地时间
	 */

	public static String changeUTCToLocal(String dateTemp) {
		
		if (dateTemp == null) {
			return null;
		}
		
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// As in changeLocalToUTC, a parse failure leaves the calendar at the current time and
			// only prints the exception.
			cal.setTime(sdf.parse(dateTemp));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		cal.getTime();
		
		Date dateTempResult = changeUTCToLocal(cal.getTime());
		return sdf.format(dateTempResult);
	}

	/**
	 * 判断当前设备是否模拟器
	 * 
	 * @return true:模拟器，false:非模拟器
	 */
	public static boolean isEmulator() {
		// True only when Build.MODEL is exactly "sdk" or "google_sdk". Any other model name gives
		// false.
		boolean isEmulator = Build.MODEL.equals("sdk")
				|| Build.MODEL.equals("google_sdk");
		return isEmulator;
	}
}
