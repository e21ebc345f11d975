package com.lanlavo.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the settings screen's switches (auto_login, auto_share, ...) from the default shared
 * preferences.
 */
public class PreferenceUtils {

	public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}
}
