/*
 * Runs a timed guide slideshow over the three pages of a SwitchLayout, then opens MainActivity and
 * finishes. Before the slideshow starts, each page's background may be replaced by an image file
 * named guide0, guide1 or guide2 from HttpsClientConfig.cameraDir, and each such file is deleted
 * after use. A Runnable posted with a one-second delay sends message 1 to the handler, which
 * advances one screen and posts the Runnable again, so the pages change once per second. onCreate
 * also records in the app config that the app has been used.
 */
package com.lanlavo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.content.HttpsClientConfig;
import com.lanlavo.util.ActivityManager;
import com.lanlavo.view.OnViewChangeListener;
import com.lanlavo.view.SwitchLayout;

import java.io.File;

public class GuideActivity extends Activity {

	SwitchLayout switchLayout;
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear3;
	int mViewCount;// 子容器总数
	RefreshSwitchLayout mRefreshSwitchLayout;

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// With three pages, the ticks move the current screen from 0 to 1 and then to 2.
				// On the next tick 2 is no longer below mViewCount - 1 = 2, so MainActivity starts
				// and this activity finishes instead of reposting.
				if (switchLayout.getmCurScreen() < mViewCount - 1) {
					switchLayout
							.snapToScreen(switchLayout.getmCurScreen() + 1);
					myHandler.postDelayed(mRefreshSwitchLayout, 1000);
				} else {
					Intent intent = new Intent();
					intent.setClass(GuideActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		ActivityManager.addActivity(this);
		switchLayout = (SwitchLayout) findViewById(R.id.switchLayoutID);
		linear1 = (LinearLayout) findViewById(R.id.guide_1);
		linear2 = (LinearLayout) findViewById(R.id.guide_2);
		linear3 = (LinearLayout) findViewById(R.id.guide_3);
		initGudieImg();
		// The count comes from the children of the SwitchLayout, not from the three pages looked
		// up above, and it bounds both the timer and the view-change listener.
		mViewCount = switchLayout.getChildCount();
		switchLayout.setOnViewChangeListener(new MOnViewChangeListener());
		mRefreshSwitchLayout = new RefreshSwitchLayout();

		// The first tick fires one second after creation, and each later tick is posted only by
		// the handler after it advances a page.
		myHandler.postDelayed(mRefreshSwitchLayout, 1000);
		commitUsedApp();

	}

	private void initGudieImg() {

		// The loop index picks both the file suffix and the page, so guide0 goes to linear1,
		// guide1 to linear2 and guide2 to linear3; a missing file leaves that page's layout
		// background unchanged.
		for (int i = 0; i < 3; i++) {
			File mFile = new File(HttpsClientConfig.cameraDir, "guide"
					+ String.valueOf(i));
			if (mFile.exists()) {

				Bitmap bitmap = BitmapFactory.decodeFile(mFile
						.getAbsolutePath());

				if (i == 0) {
					linear1.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else if (1 == i) {
					linear2.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else if (2 == i) {
					linear3.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
				// The file is deleted once it has been decoded, so a downloaded guide image is
				// used at most once.
				mFile.delete();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending Runnable stops the one-second chain from carrying on after the
		// activity is destroyed.
		myHandler.removeCallbacks(mRefreshSwitchLayout);
	}

	private class MOnViewChangeListener implements OnViewChangeListener {

		public void onViewChange(int view) {
			// Finishes only when the reported index is past the last page.
			if (view > mViewCount - 1) {
				finish();
			}
		}
	};

	class RefreshSwitchLayout implements Runnable {

		public void run() {
			// The Runnable only sends a message, so the page change and the decision to stop both
			// run in handleMessage.
			myHandler.sendEmptyMessage(1);
		}
	};

	/*
	 * 将是否使用过应用程序存入配置文件中
	 */
	private void commitUsedApp() {
		((WQApplication) getApplication()).getWQConfig().setUsedApp(true);
	}

}
