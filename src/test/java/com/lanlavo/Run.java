package com.lanlavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientConfig;
import com.lanlavo.content.HttpsClientUserInfo;
import com.lanlavo.ui.MainActivity;
import com.lanlavo.ui.SetPhoneNumDialog;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** What the tests share: a fresh replacement server, waiting for its answers, starting and closing screens. */
public final class Run {

	private static final List<ActivityController<?>> opened = new ArrayList<>();

	/**
	 * Restarts the replacement server with its data seeded afresh and forgets the logged-in user; the
	 * device has its external storage mounted, where the app keeps its camera folder.
	 */
	public static AppServer server() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppServer.stop();
		HttpsClient.setUser(null);
		return AppServer.start();
	}

	/** Loads the config as the app's start does, which gives this device an account, and waits for it. */
	public static void config() {
		HttpsClientConfig.initConfig(RuntimeEnvironment.getApplication());
		until(() -> HttpsClient.getUser() != null);
	}

	/** Logs in through the app's login call (the config must be loaded) and waits until that user is set. */
	public static void login(String mobile, String password) {
		HttpsClientUserInfo.bind(RuntimeEnvironment.getApplication(), mobile, password);
		until(() -> HttpsClient.getUser() != null && mobile.equals(HttpsClient.getUser().getMobile())
				&& HttpsClient.getUser().getToken() != null);
	}

	/** Runs the main looper until cond holds; the server's answers come in on loopj's threads. */
	public static void until(BooleanSupplier cond) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The intent of the screen that was started last, checked against the expected class. */
	public static Intent started(Class<?> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The texts of a group's children, in order (each child is a TextView). */
	public static List<String> texts(ViewGroup group) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			texts.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	/** Starts a screen and remembers it for closeAll. */
	public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		opened.add(controller);
		return controller;
	}

	/** Starts MainActivity and waits until it asks this unbound device for its phone number. */
	public static ActivityController<MainActivity> main(Intent intent) {
		ActivityController<MainActivity> main = open(MainActivity.class, intent);
		until(() -> ShadowDialog.getLatestDialog() instanceof SetPhoneNumDialog);
		return main;
	}

	/** Starts the screen that was started last, as the system would. */
	public static <T extends Activity> T follow(Class<T> cls) {
		return open(cls, started(cls)).get();
	}

	/**
	 * Destroys the screens open() started, last first, but those a test destroyed itself (EventBus is static).
	 * The answers still on their way arrive first, while the screens stand: none may reach a later test.
	 */
	public static void closeAll() {
		ThreadPoolExecutor requests;
		try {
			Field client = HttpsClient.class.getDeclaredField("client");
			client.setAccessible(true);
			requests = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		int[] quiet = {0};
		until(() -> (quiet[0] = requests.getActiveCount() == 0 ? quiet[0] + 1 : 0) > 2);
		for (int i = opened.size() - 1; i >= 0; i--) {
			if (!opened.get(i).get().isDestroyed()) {
				opened.get(i).destroy();
			}
		}
		opened.clear();
	}

	/** Registers the media store, whose scan the platform calls on a camera's file:// output (the app targets SDK 22). */
	public static void mediaStore() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** A media store whose scan leaves the output as it is: it answers the file's own uri (a device's, a content uri). */
	public static class Media extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}
}
