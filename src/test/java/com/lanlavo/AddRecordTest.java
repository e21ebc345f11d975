/*
 * Drives AddRecordActivity under Robolectric against the local AppServer, then checks what each
 * action leaves in the server's notes table, the author's list cache and the screen's views. setUp
 * calls Run.server, Run.config, Run.login as account 1 and Run.mediaStore, and tearDown calls
 * Run.closeAll. The helpers chain the screens together. write opens a new writing screen, pick
 * goes through ContactActivity and hands its result back with receiveResult, and sheet and capture
 * answer the action sheets and the camera intent. submit clicks the button and waits for the
 * screen to finish, and lastRecord then reads the newest notes row.
 */
package com.lanlavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import appserver.AppServer;

import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientNote;
import com.lanlavo.model.Note;
import com.lanlavo.model.response.NoteDataResponse;
import com.lanlavo.ui.common.ContactActivity;
import com.lanlavo.ui.office.AddNoticeActivity;
import com.lanlavo.ui.office.AddRecordActivity;
import com.lanlavo.ui.office.CropPhotoActivity;
import com.lanlavo.ui.office.DateRemindersActivity;
import com.lanlavo.util.RecordFileUtils;
import com.lanlavo.util.UIResponseHandler;
import com.lanlavo.view.sortlistview.SideBar;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Writing and forwarding a record, recipients, photos, voice and video. */
@RunWith(RobolectricTestRunner.class)
public class AddRecordTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept from setUp so tests can read and seed the server's store tables and build file URLs
	 * from its base.
	 */
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = Run.server();
		Run.config();
		Run.login("13800000001", "123456");
		Run.mediaStore();
	}

	@After
	public void tearDown() {
		Run.closeAll();
	}

	/**
	 * Opens the writing screen with no intent, so it writes a new record rather than a forward,
	 * then fills the content box; an empty string leaves the box empty.
	 */
	private AddRecordActivity write(String text) {
		AddRecordActivity add = Run.open(AddRecordActivity.class, null).get();
		((EditText) add.findViewById(R.id.contentEditText)).setText(text);
		return add;
	}

	private static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
		// The first match is taken, and no match throws IndexOutOfBoundsException, which fails the
		// test.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a control, then the item of the action sheet it opens. */
	private static void sheet(View control, String item) {
		control.performClick();
		// Idling lets the sheet show before getLatestDialog is read; without it the previous
		// dialog could be found instead.
		shadowOf(Looper.getMainLooper()).idle();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
	}

	/**
	 * Chip texts in container order. A new record starts with the author's own chip, as the
	 * contact test's first chips check shows.
	 */
	private static List<String> chips(Activity add) {
		return Run.texts(add.findViewById(R.id.contactContainer));
	}

	/** Opens the contact screen from addpersonImageView, waiting for its list. */
	private ContactActivity contacts(Activity add) {
		add.findViewById(R.id.addpersonImageView).performClick();
		ContactActivity contact = Run.follow(ContactActivity.class);
		// The contact list fills asynchronously, so rows are read only once the adapter exists.
		Run.until(() -> ((ListView) contact.findViewById(R.id.country_lvcountry)).getAdapter() != null);
		return contact;
	}

	/** Checks the named contacts' boxes, affirms and hands the result back to the writing screen. */
	private void pick(Activity add, String... names) {
		ContactActivity contact = contacts(add);
		ListView list = contact.findViewById(R.id.country_lvcountry);
		// Rows are built with getView(i, null, list) and never attached. A name matching no row is
		// skipped silently, and a name given twice clicks its box twice.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (String name : names) {
				if (name.equals(((TextView) row.findViewById(R.id.contact_name)).getText().toString())) {
					row.findViewById(R.id.check_box).performClick();
				}
			}
		}
		contact.findViewById(R.id.affirm).performClick();
		// Robolectric does not route a finished activity's result back to its caller, so the
		// result code and intent are delivered to the writing screen by hand.
		assertTrue(contact.isFinishing());
		shadowOf(add).receiveResult(contact.getIntent(), shadowOf(contact).getResultCode(),
				shadowOf(contact).getResultIntent());
	}

	/** Opens the video camera, which writes bytes to its output (none: cancelled), and hands back its result. */
	private static Intent capture(Activity add, byte[] bytes) throws Exception {
		sheet(add.findViewById(R.id.videoBtn), "相机拍摄");
		Intent capture = shadowOf(add).getNextStartedActivity();
		if (bytes != null) {
			// Writes the bytes to the file Uri that the intent names in EXTRA_OUTPUT, as the
			// camera app would, before the result comes back.
			Files.write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), bytes);
		}
		// The result intent is null in both cases, so the screen has only its own output file to
		// go by; null bytes mean RESULT_CANCELED.
		shadowOf(add).receiveResult(capture, bytes == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
		return capture;
	}

	private static void submit(Activity add) {
		add.findViewById(R.id.sumbitBtn).performClick();
		// The screen finishes only after the server accepts the record (the last test shows it
		// stays open on failure), so this also waits for the upload.
		Run.until(add::isFinishing);
	}

	private Map<String, Object> lastRecord() {
		List<Map<String, Object>> notes = server.store.table("notes");
		// The last row is taken as the record just submitted; an empty table would throw here.
		return notes.get(notes.size() - 1);
	}

	/** The first list page of this account, through the app's list call. */
	private List<Note> listOf(String mobile, String password) {
		// Logs in first, so getUser returns this account's id; page "1" is the first page.
		Run.login(mobile, password);
		NoteDataResponse[] got = new NoteDataResponse[1];
		HttpsClientNote.getNoteList(app, "1", HttpsClient.getUser().getUserid(), new UIResponseHandler<NoteDataResponse>() {
			public void onStart() {
			}

			public void onSuccess(int status, Header[] headers, String raw, NoteDataResponse result) {
				// A single-element array lets the anonymous handler hand its result out. onFailure
				// leaves it null, so a failed call keeps the wait below running.
				got[0] = result;
			}

			public void onFailure(int status, Header[] headers, Throwable e, String raw, NoteDataResponse result) {
			}
		});
		Run.until(() -> got[0] != null);
		// Only the first result group's list is returned.
		return got[0].getResult().get(0).getList();
	}

	private static byte[] served(Object url) throws Exception {
		// Downloads a URL stored in a record row, proving the uploaded file is really served.
		try (InputStream in = new URL((String) url).openStream()) {
			return in.readAllBytes();
		}
	}

	private byte[] png() throws Exception {
		// Reads a bundled image from the classpath; a missing resource gives a null stream and a
		// NullPointerException.
		try (InputStream in = getClass().getResourceAsStream("/appserver/files/guide1.png")) {
			return in.readAllBytes();
		}
	}

	@Test
	public void aNewRecordGoesToItsAuthorAndRecipientsLists() {
		AddRecordActivity add = write("周五交周报");
		((android.widget.CheckBox) add.findViewById(R.id.lockCheckBox)).setChecked(true);
		pick(add, "李娜");
		submit(add);

		Map<String, Object> row = lastRecord();
		assertEquals("1", row.get("userid"));
		assertEquals("1", row.get("lock"));
		assertEquals("1,2", row.get("receiver"));
		assertTrue(((String) row.get("time")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// the answer is kept as the author's list cache, which the records list shows on return
		Note first = RecordFileUtils.getCommentFromLocal(app.getFilesDir() + "/1").getResult().get(0).getList().get(0);
		assertEquals("周五交周报", first.getContent());
		// In the cached note, receivers are name:id pairs joined by commas, in chip order.
		assertEquals("张伟:1,李娜:2", first.getReceiver());
		// The recipient, account 2, sees the record first in their own list.
		assertEquals("周五交周报", listOf("13800000002", "654321").get(0).getContent());
	}

	@Test
	public void contactsAreSortedFilteredIndexedAndPickedAsRemovableChips() {
		AddRecordActivity add = write("x");
		ContactActivity contact = contacts(add);
		ListView list = contact.findViewById(R.id.country_lvcountry);
		// The four contacts are expected in pinyin order. The last row hides its letter label
		// because it shares its initial with the row above.
		String[] sorted = {"李娜", "王强", "张伟", "赵敏"};
		for (int i = 0; i < sorted.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(sorted[i], ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
			assertEquals(i == 3 ? View.GONE : View.VISIBLE, row.findViewById(R.id.label).getVisibility());
		}
		EditText search = contact.findViewById(R.id.actionbar_compat_edit_text);
		// The filter matches pinyin too: "zh" keeps the two contacts whose initial is Z.
		search.setText("zh");
		assertEquals(2, list.getAdapter().getCount());
		search.setText("王");
		assertEquals("王强", ((com.lanlavo.model.Contact) list.getAdapter().getItem(0)).getName());
		search.setText("");
		SideBar bar = contact.findViewById(R.id.sidrbar);
		// 25.5/27 of the bar's height is the middle of the 26th of 27 equal slots, which the
		// assertions expect to be Z.
		float zRow = bar.getHeight() * 25.5f / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, zRow, 0));
		assertEquals("Z", ((TextView) contact.findViewById(R.id.dialog)).getText().toString());
		// Touching Z shows the letter in the dialog view and selects position 2, the first Z
		// contact.
		assertEquals(2, list.getSelectedItemPosition());

		// nobody picked: RESULT_CANCELED, the chips stay as they are
		contact.findViewById(R.id.affirm).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(contact).getResultCode());
		// Handing the cancelled result back checks that the writing screen ignores it.
		shadowOf(add).receiveResult(contact.getIntent(), Activity.RESULT_CANCELED, shadowOf(contact).getResultIntent());
		assertEquals(List.of("张伟"), chips(add));

		// Picking a contact a second time adds no second chip, so three chips remain.
		pick(add, "李娜", "赵敏");
		pick(add, "赵敏");
		assertEquals(List.of("张伟", "李娜", "赵敏"), chips(add));
		((ViewGroup) add.findViewById(R.id.contactContainer)).getChildAt(1).performClick();
		assertEquals(List.of("张伟", "赵敏"), chips(add));
		submit(add);
		// Receiver ids follow chip order: the author 1, then contact 4.
		assertEquals("1,4", lastRecord().get("receiver"));
	}

	/** Crops the picture that the last request hands to CropPhotoActivity and returns the crop. */
	private void crop(AddRecordActivity add) {
		// Run.started takes the last started intent, which must target CropPhotoActivity; the crop
		// screen is then built from that same intent.
		Intent request = Run.started(CropPhotoActivity.class);
		CropPhotoActivity crop = Run.open(CropPhotoActivity.class, request).get();
		View image = crop.findViewById(R.id.cropImg);
		// the frame answers a touch once the picture is shown
		Run.until(() -> image.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				image.getWidth() / 2f, image.getHeight() / 2f, 0)));
		crop.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The result carries no data, so the writing screen must find the cropped file by itself.
		shadowOf(add).receiveResult(request, Activity.RESULT_OK, null);
	}

	@Test
	public void upToThreeCroppedPhotosFromCameraOrAlbumGoUpAsPics() throws Exception {
		AddRecordActivity add = write("现场照片");
		View imageButton = add.findViewById(R.id.imageRadioButton);
		GridView grid = add.findViewById(R.id.photoGridView);
		sheet(imageButton, "拍照取图");
		Intent camera = shadowOf(add).getNextStartedActivity();
		// The camera writes to the EXTRA_OUTPUT file, so the image is written there before
		// RESULT_OK.
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), png());
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		crop(add);
		assertEquals(2, grid.getAdapter().getCount()); // the photo and the add cell

		File picked = new File(app.getCacheDir(), "picked.png");
		Files.write(picked.toPath(), png());
		// Two more photos come from the album. After i photos the add cell sits at position i.
		for (int i = 1; i < 3; i++) {
			grid.performItemClick(null, i, 0); // the add cell
			shadowOf(Looper.getMainLooper()).idle();
			tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册取图");
			Intent album = shadowOf(add).getNextStartedActivity();
			// The album's result carries the picked file's Uri as its data.
			shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
			crop(add);
		}
		// With three photos the add cell is gone, so the count stays 3; a further tap on the image
		// button only shows the limit toast.
		assertEquals(3, grid.getAdapter().getCount());
		imageButton.performClick();
		assertEquals("图片不能超过3张", ShadowToast.getTextOfLatestToast());

		submit(add);
		Map<String, Object> row = lastRecord();
		for (String pic : new String[] {"pic1", "pic2", "pic3"}) {
			// Each picture field holds a URL under the server's files path, and the file behind it
			// is not empty.
			assertTrue(((String) row.get(pic)).startsWith(server.base + "/files/"));
			assertTrue(served(row.get(pic)).length > 0);
		}
		// With no video attached, the video field is an empty string.
		assertEquals("", row.get("video"));
	}

	@Test
	public void aVoiceNoteAndAVideoAreRecordedPlayedAndSent() throws Exception {
		AddRecordActivity add = write("语音和视频");
		ImageView video = add.findViewById(R.id.videoImageView);
		video.performClick(); // no video yet: nothing to play
		assertNull(shadowOf(add).getNextStartedActivity());

		sheet(add.findViewById(R.id.audioBtn), "录音");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// btn_ok starts recording; exactly one file with the recaudio_ prefix must appear in
		// external storage.
		dialog.findViewById(R.id.btn_ok).performClick();
		File[] recorded = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("recaudio_"));
		assertEquals(1, recorded.length);
		// Gives the recording known bytes, so the upload can be compared byte for byte.
		Files.write(recorded[0].toPath(), new byte[] {1, 2, 3});
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		// The pressed voice drawable marks that a voice note is attached.
		assertEquals(R.drawable.btnvoice_press,
				shadowOf(((ImageView) add.findViewById(R.id.audioImageView)).getDrawable()).getCreatedFromResId());

		// a capture, then a cancelled one: the camera's file was deleted as it opened, so nothing is left to play
		capture(add, new byte[] {9});
		capture(add, null);
		video.performClick();
		assertNull(shadowOf(add).getNextStartedActivity());
		// A fresh capture sets the video again, and tapping the thumbnail then plays that same
		// output Uri as video/mp4.
		Intent capture = capture(add, new byte[] {4, 5, 6, 7});
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		video.performClick();
		Intent play = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(out, play.getData());
		assertEquals("video/mp4", play.getType());

		submit(add);
		// The served files must equal the bytes written, so the recording and the last capture
		// were uploaded unchanged.
		assertArrayEquals(new byte[] {1, 2, 3}, served(lastRecord().get("audio")));
		assertArrayEquals(new byte[] {4, 5, 6, 7}, served(lastRecord().get("video")));
	}

	@Test
	public void backWhileRecordingStopsTheRecorderAsCancelDoes() {
		AddRecordActivity add = write("语音");
		sheet(add.findViewById(R.id.audioBtn), "录音");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		dialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(R.drawable.btnvoice_press,
				shadowOf(((ImageView) add.findViewById(R.id.audioImageView)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void removingAChipTakesOnlyItsOwnIdFromTheRecipients() {
		// Adds an account whose id, 11, contains the author's id 1, so removing the author's chip
		// must not also remove this id.
		server.store.table("accounts").add(new LinkedHashMap<>(Map.of("userid", "11", "name", "孙丽")));
		AddRecordActivity add = write("x");
		pick(add, "孙丽");
		pick(add, "李娜");
		((ViewGroup) add.findViewById(R.id.contactContainer)).getChildAt(0).performClick(); // 张伟 (1), whose id "11" holds too
		submit(add);
		// Only the author's id is gone, and the rest follow chip order.
		assertEquals("11,2", lastRecord().get("receiver"));
	}

	@Test
	public void theReminderScreenShowsItsTitleAndGoesBack() {
		AddRecordActivity add = write("");
		add.findViewById(R.id.remindImageView).performClick();
		DateRemindersActivity remind = Run.follow(DateRemindersActivity.class);
		ArrayList<View> title = new ArrayList<>();
		remind.getWindow().getDecorView().findViewsWithText(title, "提醒", View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view on the reminder screen carries the title text.
		assertEquals(1, title.size());
		remind.findViewById(R.id.home).performClick();
		assertTrue(remind.isFinishing());
	}

	@Test
	public void aForwardedRecordKeepsItsMediaUrlsAndReachesTheNewRecipients() {
		// Seeds record 2 with a picture and an audio URL from the server's file store, so the
		// forward can be checked to reuse them.
		Map<String, Object> seeded = server.store.find("notes", "id", "2");
		seeded.put("pic1", server.store.url("guide1.png"));
		seeded.put("audio", server.store.url("guide2.png"));
		Note note = null;
		for (Note n : listOf("13800000001", "123456")) {
			// Keeps the note whose id is "2" from account 1's first page.
			note = "2".equals(n.getId()) ? n : note;
		}
		// Passing the note as the "note" extra opens the screen in forward mode, with the note's
		// content and media filled in.
		AddRecordActivity add = Run.open(AddRecordActivity.class, new Intent().putExtra("note", note)).get();
		assertEquals("服务器周末升级", ((EditText) add.findViewById(R.id.contentEditText)).getText().toString());
		assertEquals(2, ((GridView) add.findViewById(R.id.photoGridView)).getAdapter().getCount()); // and the add cell
		// The media buttons are invisible in forward mode, so only the note's existing media go
		// along.
		assertEquals(View.INVISIBLE, add.findViewById(R.id.addRadioGroup).getVisibility());
		pick(add, "赵敏"); // who did not get the record before
		submit(add);
		assertEquals("转发成功！", ShadowToast.getTextOfLatestToast());

		Map<String, Object> row = lastRecord();
		assertEquals("1", row.get("userid"));
		// The receivers are only the author and the new pick; the seeded media URLs are copied,
		// not uploaded again.
		assertEquals("1,4", row.get("receiver"));
		assertEquals(server.store.url("guide1.png"), row.get("pic1"));
		assertEquals(server.store.url("guide2.png"), row.get("audio"));
		// The new recipient's first list row is the forwarded record.
		assertEquals(row.get("id"), listOf("13800000004", "111111").get(0).getId());
	}

	@Test
	public void quickAddOffersTheTwoWritingScreens() {
		AddRecordActivity add = write("");
		Class<?>[] screens = {AddRecordActivity.class, AddNoticeActivity.class};
		for (int i = 0; i < 2; i++) {
			// A pick dismisses the popup, so it is opened again on each pass.
			add.findViewById(R.id.addbtnImageView).performClick();
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			ListView rows = popup.getContentView().findViewById(R.id.listview);
			assertEquals(2, rows.getAdapter().getCount());
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(i == 0 ? "记事" : "公告", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
			rows.performItemClick(row, i, i);
			assertFalse(popup.isShowing());
			// The pick must start the matching writing screen: records first, notices second.
			Run.started(screens[i]);
		}
	}

	@Test
	public void submitWantsTextAndARecipientAndStaysOpenWhenItFails() {
		AddRecordActivity add = write("");
		// The row count is taken now, to prove that no failed attempt adds a record.
		int records = server.store.table("notes").size();
		add.findViewById(R.id.sumbitBtn).performClick();
		assertEquals("请输入记事内容！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.contentEditText)).setText("没有接收人");
		((ViewGroup) add.findViewById(R.id.contactContainer)).getChildAt(0).performClick();
		add.findViewById(R.id.sumbitBtn).performClick();
		assertEquals("请选择联系人！", ShadowToast.getTextOfLatestToast());

		pick(add, "王强");
		// With the server stopped the upload fails. The progress dialog closes, and the screen
		// stays open with its chip while the table stays the same.
		AppServer.stop();
		add.findViewById(R.id.sumbitBtn).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		Run.until(() -> !progress.isShowing());
		assertFalse(add.isFinishing());
		assertEquals(List.of("王强"), chips(add));
		assertEquals(records, server.store.table("notes").size());
	}
}
