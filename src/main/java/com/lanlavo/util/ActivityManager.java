package com.lanlavo.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * Keeps the app's top-level screens. It holds them weakly and drops finished ones, so it never
 * keeps a closed screen alive.
 */
public class ActivityManager {

	private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static void addActivity(Activity activity) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i).get();
			if (a == null || a.isFinishing() || a == activity) {
				activities.remove(i);
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}
}
