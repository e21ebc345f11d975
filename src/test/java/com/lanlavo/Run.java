package com.lanlavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import appserver.AppServer;

import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientUserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** What the tests share: a fresh replacement server, waiting for its answers, following started screens. */
public final class Run {

	/** Restarts the replacement server with its data seeded afresh and forgets the logged-in user. */
	public static AppServer server() throws IOException {
		AppServer.stop();
		HttpsClient.setUser(null);
		return AppServer.start();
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

	/** Starts the screen that was started last, as the system would. */
	public static <T extends Activity> T follow(Class<T> cls) {
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}
}
