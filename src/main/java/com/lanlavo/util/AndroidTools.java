package com.lanlavo.util;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Facts about the device and the installed app that requests send to the server.
 */
public class AndroidTools {

	private static final String KEY_DEVICE_ID = "device_id";

	/** versionName from the manifest, or "" if the package can't be read. */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The identifier the server binds the account to. Apps can no longer read the IMEI, so this is
	 * the system's ANDROID_ID; where the system has none, a random id made on first use and kept
	 * in the default preferences, so it stays the same for this install.
	 */
	public static String getIMEI(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		id = pref.getString(KEY_DEVICE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			pref.edit().putString(KEY_DEVICE_ID, id).commit();
		}
		return id;
	}

	/** Screen size in pixels as "width*height", for example "480*800". */
	public static String getWidthAndHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}
}
