// Stand-in for the JPush push-service SDK: a small replacement with no server; it keeps the alias and answers success.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class JPushInterface {
	private static volatile String alias;

	private JPushInterface() {
	}

	/** Keeps the alias and answers gotResult(0, alias, null) on the main thread, from whichever thread calls. */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}
}
