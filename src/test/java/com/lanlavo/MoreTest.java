/*
 * Tests the More tab and the screens and client calls behind it under Robolectric: groups, the
 * user's name, age and phone number, profiles, account calls and the more-services list. Each test
 * gets a fresh AppServer and a MainActivity started on an unbound device, and some tests then log
 * in as 张伟. call() runs a client call through a WQUIResponseHandler that keeps the answer and
 * throws on failure, and code() reads its success code. shows() searches a view tree for exact
 * text. The group helpers read GroupManagerAdapter's searchList and mSectionIndices directly
 * instead of the rendered list.
 */
package com.lanlavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanlavo.adapter.more.GroupManagerAdapter;
import com.lanlavo.common.WQConfig;
import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientConfig;
import com.lanlavo.content.HttpsClientFeedBack;
import com.lanlavo.content.HttpsClientGroup;
import com.lanlavo.content.HttpsClientUserInfo;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.PersonalInfo;
import com.lanlavo.model.Group;
import com.lanlavo.model.response.AppUpdateInfoResponse;
import com.lanlavo.model.response.GroupinfoResponse;
import com.lanlavo.model.response.PersonalInfoResponse;
import com.lanlavo.model.response.UserGetVerifyCode;
import com.lanlavo.ui.AddWebViewActivity;
import com.lanlavo.ui.LoginActivity;
import com.lanlavo.ui.MainActivity;
import com.lanlavo.ui.SearchActivity;
import com.lanlavo.ui.StarFragment;
import com.lanlavo.ui.common.ContactActivity;
import com.lanlavo.ui.more.GroupManagerActivity;
import com.lanlavo.ui.more.group.CreateGroupActivity;
import com.lanlavo.ui.more.group.CreateGroupManagerActivity;
import com.lanlavo.ui.more.user.ModifyPhoneNumberActivity;
import com.lanlavo.ui.more.user.ModifyUserAgeActivity;
import com.lanlavo.ui.more.user.ModifyUserNameActivity;
import com.lanlavo.ui.office.ProfileActivity;
import com.lanlavo.ui.office.SearchContactsActivity;
import com.lanlavo.util.WQUIResponseHandler;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The More tab: groups, the user's own account, profiles and more services. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * The same application object the activities use, so config and global-list checks see the
	 * app's own state.
	 */
	private final WQApplication app = (WQApplication) RuntimeEnvironment.getApplication();
	private AppServer server;
	private ActivityController<MainActivity> main;

	/** Starts the app on an unbound device: the config loads and the device gets an account with no number. */
	@Before
	public void setUp() throws Exception {
		server = Run.server();
		main = Run.main(null);
	}

	@After
	public void tearDown() {
		Run.closeAll();
	}

	/** Runs a call of the app and returns its answer. */
	@SuppressWarnings("unchecked")
	private <T> T call(Consumer<WQUIResponseHandler<T>> send) {
		// A one-element array, because the anonymous handler cannot assign to a captured local but
		// can write into one.
		Object[] answer = new Object[1];
		send.accept(new WQUIResponseHandler<T>(main.get()) {
			@Override
			public void onSuccess(int status, Header[] headers, String raw, T result) {
				// super runs first so the handler's own success handling still takes place before
				// the answer is kept.
				super.onSuccess(status, headers, raw, result);
				answer[0] = result;
			}

			@Override
			public void onFailure(int status, Header[] headers, Throwable error, String raw, T result) {
				// Any failure throws, so a failed call is not mistaken for one that is still
				// pending.
				throw new AssertionError("the call failed", error);
			}

			@Override
			public String tipText() {
				return "";
			}
		});
		// A call whose result is null would never satisfy this condition.
		Run.until(() -> answer[0] != null);
		return (T) answer[0];
	}

	private int code(Consumer<WQUIResponseHandler<BaseResult<?>>> send) {
		// The explicit type argument fixes T, because the lambda alone does not give call enough
		// to infer it.
		return this.<BaseResult<?>>call(send).getSuccesscode();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shows(View v, String text) {
		// Matches the exact text of any TextView, including subclasses such as buttons and edit
		// fields, and searches depth first.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		// The instanceof check sits in the loop condition, so a view that is not a group skips the
		// loop.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private ActivityController<GroupManagerActivity> groups;

	private void openGroups() {
		groups = Run.open(GroupManagerActivity.class, null);
		// A non-null searchList marks the group list as loaded.
		Run.until(() -> groupAdapter().searchList != null);
	}

	private StickyListHeadersListView groupList() {
		return groups.get().findViewById(R.id.listview);
	}

	private GroupManagerAdapter groupAdapter() {
		return (GroupManagerAdapter) groupList().getAdapter();
	}

	/** The names the three sections show in order, "-" for a placeholder row. */
	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (Group g : groupAdapter().searchList) {
			// Rows with id "-100" fill a section that has no groups.
			names.add("-100".equals(g.getId()) ? "-" : g.getName());
		}
		return names;
	}

	private View groupRow(int position) {
		// Builds a fresh row from the adapter with no convertView, so it works whatever the list
		// has laid out.
		return groupAdapter().getView(position, null, groupList());
	}

	private void clickAdd() {
		// mSectionIndices[1] is the adapter position where the second section starts, and that
		// section's header holds the add button; with indices {0, 1, 2} this is the header at
		// position 1.
		groupAdapter().getHeaderView(groupAdapter().mSectionIndices[1], null, groupList()).findViewById(R.id.addbtn)
				.performClick();
	}

	private ProfileActivity profile(String userid) {
		Intent intent = new Intent(app, ProfileActivity.class).putExtra("userid", userid);
		ProfileActivity p = Run.open(ProfileActivity.class, intent).get();
		// The sex field filling in marks the profile answer's arrival.
		Run.until(() -> text(p, R.id.sexTextView).length() > 0);
		return p;
	}

	private View moreTab() {
		// Tab index 3 is the More tab.
		main.get().setCurrentTab(3);
		Run.until(() -> main.get().getSupportFragmentManager().findFragmentByTag("MoreFragment") != null
				&& main.get().getSupportFragmentManager().findFragmentByTag("MoreFragment").getView() != null);
		return main.get().getSupportFragmentManager().findFragmentByTag("MoreFragment").getView();
	}

	@Test
	public void theMoreTabOpensItsScreensAndLoadsTheServicesForTheLast() {
		View tab = moreTab();
		ListView list = tab.findViewById(R.id.moreListView);
		Class<?>[] screens = {GroupManagerActivity.class, ModifyUserNameActivity.class, ModifyUserAgeActivity.class,
				ModifyPhoneNumberActivity.class, SearchActivity.class};
		String[] titles = {"群组管理", "修改姓名", "修改年龄", "修改手机号", "更多服务"};
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], list.getAdapter().getItem(i));
			// Clicking each row in turn must start the screen at the same index in screens.
			list.performItemClick(null, i, i);
			Run.until(() -> shadowOf(app).peekNextStartedActivity() != null);
			Run.started(screens[i]);
		}

		tab.findViewById(R.id.exitButton).performClick();
		// The exit button finishes MainActivity.
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void groupsShowInTheirSectionsAnInvitationIsAcceptedAndColleaguesAreInvited() {
		Run.login("13800000001", "123456");
		openGroups();
		// At the start each of the three sections holds one group.
		assertEquals(Arrays.asList("行政服务群", "华东销售群", "技术支持群"), names());
		assertArrayEquals(new int[] {0, 1, 2}, groupAdapter().mSectionIndices);

		// btn2 on row 0 accepts the invitation, so the first section turns into a placeholder and
		// 行政服务群 joins the second section after 华东销售群.
		groupRow(0).findViewById(R.id.btn2).performClick();
		Run.until(() -> "-".equals(names().get(0)));
		assertEquals(Arrays.asList("-", "华东销售群", "行政服务群", "技术支持群"), names());

		groupRow(1).findViewById(R.id.btn2).performClick(); // 加同事 on a group of mine
		// The request intent is taken before following, so the picker's result can be handed back
		// against it.
		Intent pick = shadowOf(groups.get()).peekNextStartedActivityForResult().intent;
		ContactActivity contacts = Run.follow(ContactActivity.class);
		ListView people = contacts.findViewById(R.id.country_lvcountry);
		Run.until(() -> people.getAdapter() != null && people.getAdapter().getCount() == 4);
		for (int i = 0; i < 4; i++) {
			View row = people.getAdapter().getView(i, null, people);
			if (shows(row, "赵敏")) {
				row.findViewById(R.id.check_box).performClick();
			}
		}
		contacts.findViewById(R.id.affirm).performClick();
		// The contact picker's result code and intent are handed to the groups screen as its
		// activity result.
		shadowOf(groups.get()).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		Run.until(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
		// The third groupmembers row is the new invitation: group 1, user 4 (赵敏), state "invited",
		// flag "2".
		Map<String, Object> invited = server.store.table("groupmembers").get(2);
		assertEquals(Arrays.asList("1", "4", "invited", "2"), Arrays.asList(invited.get("groupid"),
				invited.get("userid"), invited.get("state"), invited.get("flag")));
	}

	@Test
	public void theAddButtonCreatesAGroupThatShowsUnderMineAndANameIsRequired() {
		Run.login("13800000001", "123456");
		openGroups();
		clickAdd();
		CreateGroupActivity create = Run.follow(CreateGroupActivity.class);
		create.findViewById(R.id.submitButton).performClick();
		assertEquals("请输入群组名称！", ShadowToast.getTextOfLatestToast());
		// An empty name is refused before any request, so the server still has three groups.
		assertEquals(3, server.store.table("groups").size());

		String[] fields = {"华南销售群", "销售", "广州市天河区", "张伟", "渠道销售"};
		int[] ids = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5};
		for (int i = 0; i < ids.length; i++) {
			((EditText) create.findViewById(ids[i])).setText(fields[i]);
		}
		create.findViewById(R.id.submitButton).performClick();
		Run.until(create::isFinishing);
		Map<String, Object> row = server.store.find("groups", "name", "华南销售群");
		// The mobile and owner come from the logged-in account, not from the form.
		assertEquals(Arrays.asList("销售", "广州市天河区", "张伟", "渠道销售", "13800000001", "1"), Arrays.asList(
				row.get("type"), row.get("addreass"), row.get("leader"), row.get("service"), row.get("mobile"), row.get("owner")));

		// A full stop-and-restart cycle makes the screen reload its list.
		groups.pause().stop().restart().start().resume();
		Run.until(() -> names().contains("华南销售群"));
		assertEquals(Arrays.asList("行政服务群", "华东销售群", "华南销售群", "技术支持群"), names());
	}

	@Test
	public void withNoNumberStoredTheAddButtonAsksForOne() {
		openGroups();
		// The unbound device belongs to no group, so every section shows a placeholder.
		assertEquals(Arrays.asList("-", "-", "-"), names());
		clickAdd();
		// With no number stored, the add button opens CreateGroupManagerActivity, which has its
		// own phone field.
		CreateGroupManagerActivity create = Run.follow(CreateGroupManagerActivity.class);
		((EditText) create.findViewById(R.id.editText1)).setText("新群");
		create.findViewById(R.id.submitButton).performClick();
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		assertNull(server.store.find("groups", "name", "新群"));
		((EditText) create.findViewById(R.id.editText6)).setText("13911112222");
		create.findViewById(R.id.submitButton).performClick();
		Run.until(create::isFinishing);
		assertEquals("13911112222", server.store.find("groups", "name", "新群").get("mobile"));

		// Once a number is set in the config, the same button opens CreateGroupActivity instead.
		app.getWQConfig().setPhoneNumber("13911112222");
		clickAdd();
		Run.started(CreateGroupActivity.class);
	}

	@Test
	public void groupCallsWithoutAScreenWorkAgainstTheServer() {
		Run.login("13800000001", "123456");
		Activity ctx = main.get();
		Group info = this.<GroupinfoResponse>call(h -> HttpsClientGroup.groupinfo(ctx, "3", h)).getResult().get(0);
		assertEquals(Arrays.asList("技术支持群", "技术", "北京市海淀区", "13800000002", "李娜", "系统维护"), Arrays.asList(
				info.getName(), info.getType(), info.getAddreass(), info.getMobile(), info.getLeader(), info.getService()));

		// Cancelling the invitation to group 2 and leaving group 3 empties groupmembers.
		assertEquals(1, code(h -> HttpsClientGroup.groupinvitecancel(ctx, "2", h)));
		assertEquals(1, code(h -> HttpsClientGroup.groupexit(ctx, "3", h)));
		assertTrue(server.store.table("groupmembers").isEmpty());
		// Deleting group 3 is refused with -3, while deleting group 1 succeeds and removes its
		// row.
		assertEquals(-3, code(h -> HttpsClientGroup.groupedelete(ctx, "3", h)));
		assertEquals(1, code(h -> HttpsClientGroup.groupedelete(ctx, "1", h)));
		assertNull(server.store.find("groups", "id", "1"));

		// After uploading share state "1", rebinding brings that state back and turns the config's
		// sharing off, even though it was just set on.
		assertEquals(1, code(h -> HttpsClientGroup.uploadShareState(ctx, "1", h)));
		app.getWQConfig().setSharedPos(true);
		HttpsClientUserInfo.bind(ctx, "13800000001", "123456");
		Run.until(() -> "1".equals(HttpsClient.getUser().getSwitchState()));
		assertFalse(app.getWQConfig().isSharePos());
	}

	@Test
	public void theProfileShowsAUsersFieldsAndIntroduction() {
		ProfileActivity p = profile("1");
		int[] ids = {R.id.nameTextView, R.id.sexTextView, R.id.ageTextView, R.id.departmentTextView, R.id.jobTextView,
				R.id.phoneTextView, R.id.abstractTextView};
		String[] shown = {"张伟", "男", "36", "销售部", "经理", "13800000001", "负责华东区销售"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(p, ids[i]));
		}
		assertEquals("女", text(profile("2"), R.id.sexTextView));
		// The device's own account has no sex stored and shows "未知".
		assertEquals("未知", text(profile(HttpsClient.getUser().getUserid()), R.id.sexTextView));
	}

	private void edit(Class<? extends Activity> cls, String old, String refusal, String value) {
		Activity a = Run.open(cls, null).get();
		EditText field = a.findViewById(R.id.editText1);
		// The field opens holding the current value.
		assertEquals(old, field.getText().toString());
		field.setText("");
		a.findViewById(R.id.submitButton).performClick();
		// An empty value is refused with a toast.
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		field.setText(value);
		a.findViewById(R.id.submitButton).performClick();
		Run.until(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void nameAndAgeAreChangedAndTheProfileShowsThem() {
		Run.login("13800000001", "123456");
		edit(ModifyUserNameActivity.class, "张伟", "请输入姓名！", "张大伟");
		edit(ModifyUserAgeActivity.class, "36", "请输入年龄！", "37");
		assertEquals("张大伟", HttpsClient.getUser().getName());
		ProfileActivity p = profile("1");
		assertEquals("张大伟", text(p, R.id.nameTextView));
		assertEquals("37", text(p, R.id.ageTextView));
	}

	private String issuedCode() {
		// Reads the first row of verifycodes, which holds the code these tests have the server
		// issue.
		return (String) server.store.table("verifycodes").get(0).get("code");
	}

	private String loginOfferedOnTheNextStart() {
		// MainActivity is rebuilt, and the login dialog it shows carries the stored number in its
		// account field.
		main.destroy();
		main = Run.open(MainActivity.class, null);
		Run.until(() -> ShadowDialog.getLatestDialog() instanceof LoginActivity);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.accountTextView)).getText().toString();
	}

	@Test
	public void aNewPhoneNumberIsCheckedByItsCodeStoredAndOfferedForLoginOnTheNextStart() {
		// set_now on the dialog shown at startup opens the phone-number screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.set_now).performClick();
		ModifyPhoneNumberActivity a = Run.follow(ModifyPhoneNumberActivity.class);
		((EditText) a.findViewById(R.id.editText1)).setText("13900000009");
		a.findViewById(R.id.getCodebt).performClick();
		Run.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		EditText code = a.findViewById(R.id.editText2);
		code.setText("000000"); // the server issues codes of 100000 and up
		a.findViewById(R.id.submitButton).performClick();
		Run.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		code.setText(issuedCode());
		a.findViewById(R.id.submitButton).performClick();
		Run.until(a::isFinishing);
		WQConfig config = app.getWQConfig();
		// The number is saved both as the phone number and as the mobile.
		assertEquals(Arrays.asList("13900000009", "13900000009"), Arrays.asList(config.getPhoneNumber(), config.getMobile()));
		// The last broadcast tells StarFragment that the change came from this screen.
		Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(StarFragment.ACTION_NAME, told.getAction());
		assertTrue(told.getBooleanExtra("frommodify", false));

		assertEquals("13900000009", loginOfferedOnTheNextStart());
	}

	@Test
	public void theNumberOfAnotherAccountBindsTheDeviceToThatAccount() {
		Activity ctx = main.get();
		// The code request is made only so the server issues a code; its answer is not used.
		this.<UserGetVerifyCode>call(h -> HttpsClientUserInfo.getVerifyCode(ctx, "13800000002", h));
		assertEquals(1, code(h -> HttpsClientUserInfo.modifyPhone(ctx, "13800000002", issuedCode(), h)));
		assertEquals("13800000002", loginOfferedOnTheNextStart());
	}

	@Test
	public void otherAccountCallsChangeWhatTheProfileShows() throws Exception {
		Run.login("13800000001", "123456");
		Activity ctx = main.get();
		assertEquals(1, code(h -> HttpsClientUserInfo.modifySex(ctx, "2", h)));
		assertEquals(1, code(h -> HttpsClientUserInfo.modifyIntroduction(ctx, "新的简介", h)));
		assertEquals(1, code(h -> HttpsClientUserInfo.modifyDepartment(ctx, "市场部", h)));
		assertEquals(1, code(h -> HttpsClientUserInfo.modifyJob(ctx, "总监", h)));
		// A wrong old password is refused with -5 and the next line's correct one is accepted.
		assertEquals(-5, code(h -> HttpsClientUserInfo.modifyPSW(ctx, "wrong", "777777", h)));
		assertEquals(1, code(h -> HttpsClientUserInfo.modifyPSW(ctx, "123456", "777777", h)));
		assertEquals("777777", server.store.find("accounts", "userid", "1").get("password"));
		File head = new File(app.getCacheDir(), "head.jpg");
		// Three bytes are written to the cache and uploaded, and later read back from the returned
		// headurl.
		Files.write(head.toPath(), new byte[] {1, 2, 3});
		assertEquals(1, code(h -> HttpsClientUserInfo.modifyUserHead(ctx, head.getPath(), h)));

		PersonalInfo info = this.<PersonalInfoResponse>call(h -> HttpsClientUserInfo.getUserInfo(ctx, "1", h)).getResult().get(0);
		assertEquals(Arrays.asList("2", "新的简介", "市场部", "总监"),
				Arrays.asList(info.getSex(), info.getAbstractInfo(), info.getDepartment(), info.getJob()));
		try (InputStream in = new URL(info.getHeadurl()).openStream()) {
			assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
		}

		assertEquals(1, code(h -> HttpsClientFeedBack.feedback(ctx, "很好用", h)));
		assertEquals("很好用", server.store.table("feedback").get(0).get("content"));
		// The version comes from the server's app info.
		assertEquals("1.1", this.<AppUpdateInfoResponse>call(h -> HttpsClientConfig.getAppInfo(ctx, h)).getResult().get(0)
				.getVersion());
	}

	@Test
	public void moreServicesReloadOnAPullAndARowOpensItsPage() {
		((ListView) moreTab().findViewById(R.id.moreListView)).performItemClick(null, 4, 4);
		Run.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		PullToRefreshListView list = Run.follow(SearchActivity.class).findViewById(R.id.list);
		// The refreshable list wraps its rows in a header adapter, so the rows are read from the
		// wrapped adapter.
		ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		// A third service is added on the server; the list shows it only after a pull.
		server.store.table("globals").add(Map.of("title", "公交查询", "linkurl", "express.html"));
		// Layout has to finish before the touch coordinates land on the list.
		Run.until(() -> !list.isLayoutRequested());
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP};
		// Down at y 10, a move to 60, then a drag to 600 pulls the list far enough to start a
		// refresh; the event times run 0 to 4.
		int[] ys = {10, 60, 60, 600, 600};
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, ys[i], 0));
		}
		assertTrue(list.isRefreshing());
		Run.until(() -> !list.isRefreshing());
		assertEquals(3, rows.getCount());
		// The reload also updates the app's global list to three entries.
		assertEquals(3, app.getGlobalList().size());

		// This click opens weather.html, whose page shows the title "天气查询".
		list.getRefreshableView().performItemClick(null, 1, 0);
		AddWebViewActivity page = Run.follow(AddWebViewActivity.class);
		assertEquals(server.base + "/files/weather.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(shows(page.getWindow().getDecorView(), "天气查询"));
	}

	@Test
	public void contactSearchStartedWithNoExtrasMatchesNameOrPinyin() {
		SearchContactsActivity search = Run.open(SearchContactsActivity.class, null).get();
		ListView list = search.findViewById(R.id.listview);
		// All four contacts load before filtering.
		Run.until(() -> list.getAdapter().getCount() == 4);
		EditText input = search.findViewById(R.id.edtInput);
		// Each case is an input followed by the names expected in order: "zh" matches 张伟 and 赵敏,
		// "li" matches 李娜, and "王" matches 王强 by name.
		String[][] cases = {{"zh", "张伟", "赵敏"}, {"li", "李娜"}, {"王", "王强"}};
		for (String[] c : cases) {
			input.setText(c[0]);
			// The list shows exactly the expected names, no more.
			assertEquals(c.length - 1, list.getAdapter().getCount());
			for (int i = 1; i < c.length; i++) {
				assertTrue(shows(list.getAdapter().getView(i - 1, null, list), c[i]));
			}
		}
	}
}
