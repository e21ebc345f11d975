package com.lanlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import appserver.AppServer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanlavo.content.HttpsClientConfig;
import com.lanlavo.content.HttpsClientUserInfo;
import com.lanlavo.model.ModelURL;
import com.lanlavo.model.UploadConfig;
import com.lanlavo.service.LanlavoService;
import com.lanlavo.ui.GuideActivity;
import com.lanlavo.ui.LoginActivity;
import com.lanlavo.ui.MainActivity;
import com.lanlavo.util.MessageEvent;
import com.lanlavo.view.FragmentTabHost;
import com.lanlavo.view.SwitchLayout;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start: guide pages, config, bind check and login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private AppServer server;
	private ActivityController<MainActivity> main;
	private final List<Integer> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = Run.server();
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		Run.closeAll();
	}

	public void onEvent(MessageEvent event) {
		events.add(event.id);
	}

	private MainActivity startMain() {
		main = Run.open(MainActivity.class, null);
		return main.get();
	}

	private LoginActivity loginDialog() {
		Run.until(() -> ShadowDialog.getLatestDialog() instanceof LoginActivity);
		return (LoginActivity) ShadowDialog.getLatestDialog();
	}

	private void login(LoginActivity dialog, String password) {
		((EditText) dialog.findViewById(R.id.passwordEditText)).setText(password);
		((Button) dialog.findViewById(R.id.loginButton)).performClick();
	}

	/** Binds this device to the seeded account 1 through the app's login call, as an earlier start would have. */
	private void bindToAccountOne() {
		main = Run.main(null);
		HttpsClientUserInfo.bind(main.get(), "13800000001", "123456");
		Run.until(() -> events.contains(1));
		main.destroy();
	}

	@Test
	public void guidePagesAdvanceIntoMainActivityWithItsFourTabs() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		SwitchLayout pages = guide.findViewById(R.id.switchLayoutID);
		assertEquals(0, pages.getmCurScreen());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, pages.getmCurScreen());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(guide.isFinishing());

		MainActivity activity = Run.follow(MainActivity.class);
		FragmentTabHost host = activity.findViewById(android.R.id.tabhost);
		String[][] tabs = {{"MapFragment", "地图"}, {"OfficeFragment", "办公室"}, {"StarFragment", "明星榜"},
				{"MoreFragment", "更多"}};
		for (String[] tab : tabs) {
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tab[0]);
			assertEquals(tab[1], ((TextView) shadowOf(spec).getIndicatorAsView()).getText().toString());
		}
		assertEquals("地图", activity.getTitle());
	}

	@Test
	public void configIsSavedAndAnUnboundDeviceIsAskedForItsPhoneNumber() {
		Run.main(null);
		assertEquals(server.base + "/bind", ModelURL.last(ModelURL.class).bind);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aBoundDeviceIsOfferedTheLoginForItsAccount() {
		bindToAccountOne();
		startMain();
		LoginActivity dialog = loginDialog();
		assertEquals("13800000001", ((TextView) dialog.findViewById(R.id.accountTextView)).getText().toString());
	}

	@Test
	public void theRightPasswordLogsIn() {
		bindToAccountOne();
		Application app = RuntimeEnvironment.getApplication();
		new File(HttpsClientConfig.cameraDir, "guide2").delete();
		UploadConfig.delete(UploadConfig.class);
		startMain();
		LoginActivity dialog = loginDialog();
		login(dialog, "123456");
		Run.until(() -> !dialog.isShowing());
		assertTrue(((WQApplication) app).getWQConfig().getIsLogin());
		Run.until(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals(LanlavoService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("300", UploadConfig.last(UploadConfig.class).getInterval());
		Run.until(() -> new File(HttpsClientConfig.cameraDir, "guide2").exists());

		// the same dialog shown again still gets its login's answer
		events.clear();
		dialog.show();
		login(dialog, "123456");
		Run.until(() -> events.contains(1));
		assertTrue(events.contains(4));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aGuideImageThatFailsToLoadIsSkippedAndTheOthersAreSaved() {
		Run.main(null);
		synchronized (server.store) {
			server.store.table("guides").get(0).put("img1", "missing.png");
		}
		new File(HttpsClientConfig.cameraDir, "guide0").delete();
		new File(HttpsClientConfig.cameraDir, "guide2").delete();
		HttpsClientConfig.initGuid(RuntimeEnvironment.getApplication());
		Run.until(() -> new File(HttpsClientConfig.cameraDir, "guide2").exists());
		assertFalse(new File(HttpsClientConfig.cameraDir, "guide0").exists());
	}

	@Test
	public void anEmptyPasswordIsRefusedBeforeAnythingIsSent() {
		bindToAccountOne();
		startMain();
		LoginActivity dialog = loginDialog();
		int shown = ShadowDialog.getShownDialogs().size();
		login(dialog, "");
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void aWrongPasswordFailsAndTheThirdFailureInARowPostsEvent3() {
		bindToAccountOne();
		LoginActivity.loginTimes = 0;
		startMain();
		LoginActivity dialog = loginDialog();
		for (int attempt = 1; attempt <= 3; attempt++) {
			events.clear();
			login(dialog, "wrong");
			Run.until(() -> events.contains(1));
			assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
			assertEquals(attempt == 3, events.contains(3));
		}
		assertTrue(dialog.isShowing());
		assertFalse(((WQApplication) RuntimeEnvironment.getApplication()).getWQConfig().getIsLogin());
	}

	@Test
	public void withNoServerTheStartEndsOnANetworkError() {
		AppServer.stop();
		startMain();
		Dialog progress = ShadowDialog.getLatestDialog();
		Run.until(() -> "网络异常，请重新进入!".equals(((SweetAlertDialog) progress).getTitleText()));
		progress.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertTrue(main.get().isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
	}
}
