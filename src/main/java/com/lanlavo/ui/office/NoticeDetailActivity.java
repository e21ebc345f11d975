/*
 * Shows one notice fetched from the server by the id in the "noticeId" extra, and offers a way to
 * write a new one. onCreate looks up the views and registers the activity with the action bar
 * helper as title factory, spinner factory and click listener. It then sends the request, and the
 * response handler fills the views from the first result entry, loads its picture and records that
 * notice as read in the application config. The spinner slot holds an image with id 100 whose
 * click opens AddNoticeActivity, and the home item closes the screen.
 */
package com.lanlavo.ui.office;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.ralmevo.actionbarcompat.ActionBarHelperBase;
import com.ralmevo.actionbarcompat.ActionBarHelperBase.CenterViewFactory;
import com.ralmevo.actionbarcompat.ActionBarHelperBase.SpinnerViewFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.content.HttpsClientNotice;
import com.lanlavo.model.NoticeDetail;
import com.lanlavo.model.response.NoticeDetailResponse;
import com.lanlavo.util.WQUIResponseHandler;
import com.lanlavo.view.LabeledImageView;

import org.apache.http.Header;

public class NoticeDetailActivity extends ActionBarActivity implements
		OnClickListener, CenterViewFactory,SpinnerViewFactory {

	ActionBarHelperBase mActionBarHelperBase;
	private DisplayImageOptions options;
	private TextView titleTextView;
	private TextView contentTextView;
	private TextView departmentTextView;
	private TextView timeTextView;
	private ImageView picImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticedetial);
		// Views are looked up before the request is sent, so the fields are already set when the
		// response handler writes to them.
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		contentTextView = (TextView) findViewById(R.id.contentTextView);
		departmentTextView = (TextView) findViewById(R.id.departmentTextView);
		timeTextView = (TextView) findViewById(R.id.timeTextView);
		picImageView = (ImageView) findViewById(R.id.picImageView);
		
		// Null when the extra is absent; it is passed to the request unchanged.
		String noticeId = getIntent().getStringExtra("noticeId");

		mActionBarHelperBase = getActionBarHelper();
		mActionBarHelperBase.setmCenterViewFactory(this);
		mActionBarHelperBase.setmSpinnerViewFactory(this);
		mActionBarHelperBase.setmClickListener(this);
		// The launcher icon stands in while loading, for an empty URI and on failure; images are
		// cached in memory and on disk, EXIF orientation is honoured, and each one fades in over
		// 100 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();

		HttpsClientNotice.getNoticeDetail(this, noticeId,
				new WQUIResponseHandler<NoticeDetailResponse>(this) {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							NoticeDetailResponse result) {
						super.onSuccess(arg0, arg1, arg2, result);
						// Only the first result entry is shown; a missing or empty list, as for a
						// deleted notice, or a null first element shows nothing.
						if (result.getResult() != null && result.getResult().size() > 0
								&& result.getResult().get(0) != null) {
							titleTextView.setText(result.getResult().get(0)
									.getTitle());
							contentTextView.setText(result.getResult().get(0)
									.getContent());
							departmentTextView.setText("发布部门："
									+ result.getResult().get(0).getDepartment());
							timeTextView.setText("发布时间："
									+ result.getResult().get(0).getTime());
							// An empty or null pic1 hides the image view with GONE, so it takes no
							// space; otherwise the view is made visible again and loaded with the
							// options built in onCreate.
							if (TextUtils.isEmpty(result.getResult().get(0)
									.getPic1())) {
								picImageView.setVisibility(View.GONE);
							} else {
								picImageView.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(
										result.getResult().get(0).getPic1(),
										picImageView, options);
							}
							((WQApplication) getApplication()).getWQConfig()
									.setNoticeRead(
											result.getResult().get(0).getId(),
											true);
						}
					}

					@Override
					public String tipText() {
						// Tip text the response handler asks for; here it is the loading message.
						return "加载中...";
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared common menu, then lets the base class add its own handling.
		getMenuInflater().inflate(R.menu.common, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public View createSpinnerView() {
		// The id 100 set here is the value onClick switches on, and this view registers the
		// activity as its own click listener.
		ImageView imageview =new LabeledImageView(this);
		imageview.setImageResource(R.drawable.addnotice);
		imageview.setContentDescription("公告");
		imageview.setId(100);
		imageview.setOnClickListener(this);
		return imageview;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// Only R.id.home is handled here; it closes the screen and reports the event as consumed,
		// while every other item goes to the base class.
		if (item.getItemId() == R.id.home) {
			finish();

			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public View createView() {
		TextView tv = new TextView(this);
		tv.setText("公告");
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setTextSize(20);
		return tv;
	}

	@Override
	public void onClick(View arg0) {
		// Views with any other id are ignored.
		switch (arg0.getId()) {
		case 100:
			Intent addNoticeIntent=new Intent(this,AddNoticeActivity.class);
			startActivity(addNoticeIntent);
			break;
		}
	}
}
