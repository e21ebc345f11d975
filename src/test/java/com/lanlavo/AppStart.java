/*
 * Starts the server, then builds each activity the app asks for, from the launcher intent on,
 * printing every new activity and dialog title. The run lasts 300 fixed steps, then stops the
 * server.
 */
package com.lanlavo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import appserver.AppServer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Starts the app in its host (README: "Start the app"): the replacement server, then the manifest's
 * launcher activity, and runs the main looper, printing each activity and dialog title it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// External storage is mounted before any activity starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppServer server = AppServer.start();
		System.out.println("server: " + server.base);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		int dialogs = 0;
		// In each step, the activity requested last step is built, dialogs shown since are
		// printed, and the looper runs 100 ms of posted work. A 20 ms real sleep gives background
		// threads time to deliver.
		for (int step = 0; step < 300; step++) {
			if (intent != null) {
				Activity activity = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.setup().get();
				System.out.println("activity: " + activity.getClass().getSimpleName() + " " + activity.getTitle());
			}
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			// dialogs counts those already printed, so each one is printed once.
			for (; dialogs < shown.size(); dialogs++) {
				Dialog dialog = shown.get(dialogs);
				System.out.println("dialog: " + dialog.getClass().getSimpleName()
						+ (dialog instanceof SweetAlertDialog ? " " + ((SweetAlertDialog) dialog).getTitleText() : ""));
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			intent = shadowOf(app).getNextStartedActivity();
		}
		AppServer.stop();
	}
}
