/*
 * Shows a user's profile fetched by the id in the "userid" extra. onCreate registers the activity
 * with the action bar helper as title factory, spinner factory and click listener, builds the
 * image options, looks up the views and sends the request. On a SUCCESS result code, the first
 * PersonalInfo fills the text views and its head URL is loaded into the photo. The spinner slot
 * holds an image with id 198, kept in a field so onClick can pass it to the popup helper.
 */
package com.lanlavo.ui.office;

import android.os.Bundle;
import android.util.Log;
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
import com.lanlavo.content.HttpsClientUserInfo;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.PersonalInfo;
import com.lanlavo.model.response.PersonalInfoResponse;
import com.lanlavo.util.WQUIResponseHandler;
import com.lanlavo.util.WQUtil;
import com.lanlavo.view.LabeledImageView;

import org.apache.http.Header;

public class ProfileActivity extends ActionBarActivity implements
		OnClickListener, CenterViewFactory,SpinnerViewFactory {

	ActionBarHelperBase mActionBarHelperBase;
	/**
	 * Kept so onClick can hand this exact view to WQUtil.showloadDataAddPopWindow.
	 */
	private ImageView imageview;

	private TextView nameTextView;
	private TextView sexTextView;
	private TextView ageTextView;
	private TextView departmentTextView;
	private TextView jobTextView;
	private TextView phoneTextView;
	private TextView abstractTextView;
	private ImageView personImageView;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		mActionBarHelperBase = getActionBarHelper();
		mActionBarHelperBase.setmCenterViewFactory(this);
		mActionBarHelperBase.setmSpinnerViewFactory(this);
		mActionBarHelperBase.setmClickListener(this);
		// The head drawable stands in while loading, for an empty URL and on failure, with memory
		// and disk caching and a 100 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		personImageView = (ImageView) findViewById(R.id.personImageView);
		nameTextView = (TextView) findViewById(R.id.nameTextView);
		sexTextView = (TextView) findViewById(R.id.sexTextView);
		ageTextView = (TextView) findViewById(R.id.ageTextView);
		departmentTextView = (TextView) findViewById(R.id.departmentTextView);
		jobTextView = (TextView) findViewById(R.id.jobTextView);
		phoneTextView = (TextView) findViewById(R.id.phoneTextView);
		abstractTextView = (TextView) findViewById(R.id.abstractTextView);

		// Null when the extra is absent; it is logged and sent as is.
		final String userid = getIntent().getStringExtra("userid");
		Log.i("ProfileActivity", "userid = " + userid);
      
		HttpsClientUserInfo.getUserInfo(this, userid,
				new WQUIResponseHandler<PersonalInfoResponse>(this) {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							PersonalInfoResponse result) {
						super.onSuccess(arg0, arg1, arg2, result);
						// Any other result code leaves the views as the layout set them.
						if(result.getSuccesscode()==BaseResult.ResultCode.SUCCESS.getCode()){
							PersonalInfo personalInfo =result.getResult().get(0);
							nameTextView.setText(personalInfo.getName());
							// Sex code "1" maps to male and "2" to female; anything else, null
							// included, shows unknown, since equals is called on the literal.
							if("1".equals(personalInfo.getSex())){
								sexTextView.setText("男");
							}else if("2".equals(personalInfo.getSex())){
								sexTextView.setText("女");
							}else{
								sexTextView.setText("未知");
							}
							ageTextView.setText(personalInfo.getAge());
							departmentTextView.setText(personalInfo.getDepartment());
							jobTextView.setText(personalInfo.getJob());
							phoneTextView.setText(personalInfo.getMobile());
							abstractTextView.setText(personalInfo.getAbstractInfo());
							// A null or empty head URL falls back to the head drawable through
							// showImageForEmptyUri.
							ImageLoader.getInstance().displayImage(personalInfo.getHeadurl(), personImageView, options);
						}
					} 

					@Override
					public String tipText() {
						return "加载中...";
					}
				});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public View createSpinnerView() {
		imageview = new LabeledImageView(this);
		imageview.setImageResource(R.drawable.addbtn);
		imageview.setContentDescription("添加");
		// Id 198 is the value onClick switches on.
		imageview.setId(198);
		return imageview;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// Only R.id.home closes the screen and consumes the event; other items go to the base
		// class.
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
		tv.setText("个人资料");
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setTextSize(20);
		return tv;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case 198:
			// The popup is shown against the spinner image, with two offsets from WQUtil.dip2px:
			// 80 negated for the first and 5 for the second.
			WQUtil.showloadDataAddPopWindow(this, imageview, -WQUtil.dip2px(this, 80),
					WQUtil.dip2px(this, 5));
			break;
		}
	}

}
