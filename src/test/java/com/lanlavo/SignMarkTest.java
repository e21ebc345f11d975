/*
 * Runs the map tab's sign-in, place-mark and note-list screens against a freshly restarted
 * replacement server, then checks the rows that server stored. Each test starts MainActivity, logs
 * in as account 1, taps a map-tab button and builds the screen the tap started; tearDown's
 * closeAll waits for pending requests before destroying the screens. Helpers give the application
 * a fixed position, click while draining the main looper, and play the camera by writing a file
 * where the app asked and handing back a result. Server answers arrive on loopj's threads, so each
 * check of a result first waits with Run.until.
 */
package com.lanlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import appserver.AppServer;

import com.lanlavo.content.HttpsClientMap;
import com.lanlavo.model.response.UserListResponse;
import com.lanlavo.ui.MainActivity;
import com.lanlavo.ui.map.MarkActivity;
import com.lanlavo.ui.map.NoteActivity;
import com.lanlavo.ui.map.SignInActivity;
import com.lanlavo.ui.office.NoteBookActivity;
import com.lanlavo.util.UIResponseHandler;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The map tab's sign-in, place mark and note list screens, logged in as 张伟 (account 1). */
@RunWith(RobolectricTestRunner.class)
public class SignMarkTest {

	/**
	 * Restarted for each test; tests read its store as tables of row maps that the app's requests
	 * filled.
	 */
	private AppServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// The server must be up before MainActivity starts so that the screen's requests reach
		// this fresh instance.
		server = Run.server();
		main = Run.main(null).get();
		// Login comes only after Run.main has waited for the phone-number dialog, so the screen's
		// own start-up calls have already run.
		Run.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		// closeAll first waits until no request is active, so a late answer cannot reach the next
		// test's screens.
		Run.closeAll();
	}

	/** Taps a button of the map tab and starts the screen it opens. */
	private <T extends Activity> T open(int button, Class<T> cls) {
		// The click only queues the start of the next screen; Run.follow takes that intent from
		// the application's queue, checks its class and builds the screen with setup().
		main.getSupportFragmentManager().findFragmentByTag("MapFragment").getView().findViewById(button).performClick();
		return Run.follow(cls);
	}

	/**
	 * Without a latitude and longitude on WQApplication, submitting a sign-in shows the "定位中"
	 * toast and sends nothing; these strings come back unchanged in the stored rows.
	 */
	private static void position(Activity a) {
		((WQApplication) a.getApplication()).setLat("39.92");
		((WQApplication) a.getApplication()).setLng("116.41");
	}

	private static void click(View v) {
		v.performClick();
		// Idling runs what the click posted to the main looper, so toasts and dialogs it opens
		// exist before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the shown view that reads text (the steps' buttons have no ids). */
	private static void click(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Takes the first match; with no match, get(0) throws IndexOutOfBoundsException.
		click(found.get(0));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Plays the camera: leaves a picture where the app asked for it, then hands the result back. */
	private static void photo(SignInActivity sign, int slot, String picture) throws Exception {
		Run.mediaStore();
		sign.findViewById(slot).performClick();
		ShadowActivity.IntentForResult camera;
		do { // the queue also holds the map's start of this screen
			camera = shadowOf(sign).getNextStartedActivityForResult();
		} while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
		if (picture != null) {
			Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// Writes the text as UTF-8 bytes at the requested output path, so downloading the
			// uploaded image later returns exactly this text.
			Files.write(new File(out.getPath()).toPath(), picture.getBytes(StandardCharsets.UTF_8));
		}
		// A null picture writes no file and returns RESULT_CANCELED; the second test shows that
		// slot then being stored as an empty img1.
		shadowOf(sign).receiveResult(camera.intent, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
	}

	private static String download(Object url) throws Exception {
		// The stored url comes out of the row map as an Object; reading the whole body proves the
		// server kept the bytes the app uploaded.
		return new String(new URL((String) url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void signInSendsTypeRemarkPositionAndPhotos() throws Exception {
		SignInActivity sign = open(R.id.signinLinearLayout, SignInActivity.class);
		position(sign);
		// radioButton2 is what makes the stored signType "2"; without a click the second test gets
		// "1".
		click(sign.findViewById(R.id.radioButton2));
		((EditText) sign.findViewById(R.id.remarkEditText)).setText("拜访客户");
		photo(sign, R.id.imageView01, "first");
		photo(sign, R.id.imageView03, "third");
		click(sign.findViewById(R.id.submitButton));
		Run.until(() -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sign.isFinishing());
		Map<String, Object> row = server.store.table("signs").get(0);
		// imageView02 was never filled, so img2 is stored as an empty string while img1 and img3
		// hold urls.
		assertEquals(Arrays.asList("1", "2", "39.92", "116.41", "拜访客户", ""), Arrays.asList(row.get("userid"),
				row.get("signType"), row.get("lat"), row.get("lng"), row.get("mark"), row.get("img2")));
		assertEquals("first", download(row.get("img1")));
		assertEquals("third", download(row.get("img3")));
	}

	@Test
	public void withNoPositionNothingIsSentAndACancelledPhotoLeavesItsSlotEmpty() throws Exception {
		SignInActivity sign = open(R.id.signinLinearLayout, SignInActivity.class);
		click(sign.findViewById(R.id.submitButton));
		// This toast is checked at once, with no wait, because no request was sent.
		assertEquals("定位中，请稍候重试!", ShadowToast.getTextOfLatestToast());
		photo(sign, R.id.imageView01, null);
		position(sign);
		click(sign.findViewById(R.id.submitButton));
		Run.until(() -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one row proves the first tap, made before a position existed, sent nothing.
		assertEquals(1, server.store.table("signs").size());
		assertEquals(Arrays.asList("1", "", ""), Arrays.asList(server.store.table("signs").get(0).get("signType"),
				server.store.table("signs").get(0).get("mark"), server.store.table("signs").get(0).get("img1")));
	}

	@Test
	public void markSendsItsInfoAndPlanAndTheMapFindsItsPin() {
		MarkActivity mark = open(R.id.markLinearLayout, MarkActivity.class);
		position(mark);
		int[] ids = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5};
		String[] info = {"南湖茶馆", "东城区三号", "钱老板", "13900000000", "送样品"};
		for (int i = 0; i < ids.length; i++) {
			((EditText) mark.findViewById(ids[i])).setText(info[i]);
		}
		click(mark.findViewById(R.id.editText6));
		// The parent of R.id.text opens the weekday step; rb1 and rb3 then give the shown "周一 周三"
		// and the stored "1,3".
		click((View) mark.findViewById(R.id.text).getParent());
		click(mark.findViewById(R.id.rb1));
		click(mark.findViewById(R.id.rb3));
		click(mark, "确定");
		// The time step follows the same way; 9 and 5 are shown as "09:05" and stored as "0905".
		click((View) mark.findViewById(R.id.timeTextView).getParent());
		TimePicker picker = mark.findViewById(R.id.timePicker);
		picker.setHour(9);
		picker.setMinute(5);
		click(mark, "确定");
		assertEquals("周一 周三", text(mark.getWindow().getDecorView(), R.id.text));
		assertEquals("09:05", text(mark.getWindow().getDecorView(), R.id.timeTextView));
		click(mark.findViewById(R.id.submitButton_timeinfo));
		Run.until(() -> "标记成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(mark.isFinishing());
		List<Map<String, Object>> marks = server.store.table("marks");
		Map<String, Object> row = marks.get(marks.size() - 1);
		// Compares values in the row map's own iteration order, so the server's column order
		// matters; the first value "3" is the new mark's id, the same id the pin check below
		// finds.
		assertEquals(Arrays.asList("3", "1", "39.92", "116.41", "南湖茶馆", "东城区三号", "钱老板", "13900000000", "送样品",
				"0", "1,3", "0905"), new ArrayList<>(row.values()));

		List<String> pins = new ArrayList<>();
		// The box spans longitudes 116.3 to 116.5 and latitudes 40.0 to 39.8, so it holds the new
		// mark at 39.92, 116.41.
		HttpsClientMap.userlist(mark, "116.3", "40.0", "116.5", "39.8", "", new UIResponseHandler<UserListResponse>() {
			public void onStart() {
			}

			public void onSuccess(int code, Header[] headers, String raw, UserListResponse response) {
				// Collects "markid@lat" for each mark of the first user in the answer; if that
				// user has no marks, pins stays empty and the wait below times out.
				response.getResult().get(0).getMarklist().forEach(m -> pins.add(m.getMarkid() + "@" + m.getLat()));
			}

			public void onFailure(int code, Header[] headers, Throwable e, String raw, UserListResponse response) {
			}
		});
		Run.until(() -> !pins.isEmpty());
		assertTrue(pins.contains("3@39.92"));
	}

	@Test
	public void aMarkNeedsAWeekdayAPlanAndAPosition() {
		MarkActivity mark = open(R.id.markLinearLayout, MarkActivity.class);
		click(mark.findViewById(R.id.submitButton));
		assertEquals("请选择时间计划", ShadowToast.getTextOfLatestToast());
		click(mark.findViewById(R.id.editText6));
		click((View) mark.findViewById(R.id.text).getParent());
		// Cleared so the next assertion cannot pass on the toast the first submit already showed.
		ShadowToast.reset();
		click(mark.findViewById(R.id.submitButton_week));
		assertEquals("请选择时间计划", ShadowToast.getTextOfLatestToast());
		click(mark.findViewById(R.id.rb5));
		click(mark.findViewById(R.id.submitButton_week));
		// This toast comes after a server answer, so it is waited for; no position was set in this
		// test.
		Run.until(() -> "标记失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(mark.isFinishing());
		// The marks table still holds only its two seeded rows, so nothing was added.
		assertEquals(2, server.store.table("marks").size());
	}

	@Test
	public void myNotesShowAndATapOpensTheNotebook() {
		NoteActivity notes = open(R.id.noteLinearLayout, NoteActivity.class);
		ListView list = notes.findViewById(R.id.content);
		// The list fills only when the server's answer arrives, hence the wait for both notes.
		Run.until(() -> list.getAdapter().getCount() == 2);
		// Builds row 1's view straight from the adapter, so the check does not depend on the
		// ListView having laid out its children.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("准备周五的客户方案", text(row, R.id.contentTextView));
		assertEquals("2026-12-16 09:30", text(row, R.id.timeTextView));
		// The tap starts NoteBookActivity and finishes the note list.
		list.performItemClick(row, 1, 1);
		Run.started(NoteBookActivity.class);
		assertTrue(notes.isFinishing());
	}
}
