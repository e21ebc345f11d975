/*
 * Hosts the app's main screen as four fragment tabs with an action-bar header holding search and
 * add buttons, and drives the startup login flow. On a fresh start it shows a progress dialog and
 * calls HttpsClientConfig.initConfig. EventBus then delivers MessageEvent objects to onEvent,
 * which reuses that one dialog for status text and errors, or replaces it with a login or
 * phone-number dialog. onTabChanged keeps TAB_FLAG and the search box's visibility in step with
 * the selected tab, and onClick reads both to decide what the search button does. The header
 * buttons exist only after createSpinnerView runs, and the search box only after the first
 * onResume.
 */
package com.lanlavo.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.ralmevo.actionbarcompat.ActionBarHelperBase;
import com.ralmevo.actionbarcompat.ActionBarHelperBase.SpinnerViewFactory;
import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.content.HttpsClientConfig;
import com.lanlavo.content.HttpsClientUserInfo;
import com.lanlavo.model.User;
import com.lanlavo.ui.more.GroupManagerActivity;
import com.lanlavo.ui.office.NoteBookActivity;
import com.lanlavo.ui.office.NoticeActivity;
import com.lanlavo.ui.office.SearchContactsActivity;
import com.lanlavo.util.ActivityManager;
import com.lanlavo.util.MessageEvent;
import com.lanlavo.util.PreferenceUtils;
import com.lanlavo.util.WQUtil;
import com.lanlavo.view.FragmentTabHost;

import de.greenrobot.event.EventBus;

public class MainActivity extends ActionBarActivity implements OnClickListener,SpinnerViewFactory,
		OnTabChangeListener {

	ActionBarHelperBase mActionBarHelperBase;

	private FragmentTabHost mTabHost;
	private LayoutInflater mInflater;
	TabWidget mTabWidget;
	private EditText mSearchEditText;
	private ImageView addbtnImageView,searchImageView;
	private LoginActivity mLoginActivity;
	private SetPhoneNumDialog mSetPhoneNumDialog;
	private String tag = HttpsClientConfig.class.getSimpleName();
	/**
	 * True when the activity was rebuilt from saved state; it skips config init and launch-intent
	 * handling and is exposed through isRestoreActivity.
	 */
	private boolean onRestoreActivity;
	private SweetAlertDialog mProgressDialog;
	/**
	 * Selected tab as 1 to 4 in addTab order, written by onTabChanged and read by onClick.
	 */
	private int TAB_FLAG = 1;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always fall outside the 2000 ms window.
	 */
	private long exitTime = 0;
	/**
	 * Search box visibility remembered across tab switches and restored when the map tab is
	 * selected again.
	 */
	private int searchlastState = View.GONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Paired with the unregister call in onDestroy so a destroyed instance receives no further
		// events.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tabs);
		ActivityManager.addActivity(this);
		
		setTitle("地图");
		
		mInflater = LayoutInflater.from(this);
		mActionBarHelperBase = getActionBarHelper();
		mActionBarHelperBase.setmSpinnerViewFactory(this);
		mActionBarHelperBase.setmClickListener(this);

		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// These tags must match the strings compared in onTabChanged and the findFragmentByTag
		// lookup in onClick; insertion order gives indices 0 to 3 used by setCurrentTab and the
		// saved tab_index.
		mTabHost.addTab(
				mTabHost.newTabSpec("MapFragment").setIndicator(
						mInflater.inflate(R.layout.tab1, mTabWidget, false)),
				MapFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("OfficeFragment").setIndicator(
						mInflater.inflate(R.layout.tab2, mTabWidget, false)),
				OfficeFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("StarFragment").setIndicator(
						mInflater.inflate(R.layout.tab3, mTabWidget, false)),
				StarFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("MoreFragment").setIndicator(
						mInflater.inflate(R.layout.tab4, mTabWidget, false)),
				MoreFragment.class, null);

		mTabHost.setOnTabChangedListener(this);

		onRestoreActivity = false;
		if (savedInstanceState != null) {
			// Reads the index written by onSaveInstanceState; getInt returns 0 if the key is
			// absent.
			int index = savedInstanceState.getInt("tab_index");            
            mTabHost.setCurrentTab(index);
            onRestoreActivity = true; 
		} else {
			mTabHost.setCurrentTab(0);
		}

		// Built in both cases but shown only on a fresh start; onEvent handlers set it to null
		// once dismissed, so each use checks for null.
		mProgressDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE).setTitleText("初始化...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		
		if (!onRestoreActivity) {
			mProgressDialog.show();
			HttpsClientConfig.initConfig(this);
			Log.i(tag, "after initConfig()");
		} else {
			((WQApplication) getApplicationContext()).getWQConfig().setIsLogin(
					true);
		}
		
		// Handle the launch intent after a short delay, even when onNewIntent has set another; a
		// restored activity skips it, as the first one already handled it
		final Intent launchIntent = getIntent();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!onRestoreActivity) {
					handleIntent(launchIntent);
				}
			}
		}, 2000);     	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("tab_index", mTabHost.getCurrentTab());
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Dismisses any open dialogs, destroys the map manager and nulls it, then clears the login
		// flag and global list so a later instance starts logged out.
		EventBus.getDefault().unregister(this);
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
		if (null != mLoginActivity) {
			mLoginActivity.dismiss();
		}
		if (null != mSetPhoneNumDialog) {
			mSetPhoneNumDialog.dismiss();
		}
		WQApplication app =	(WQApplication) this.getApplication();      
	    if (app.mBMapManager != null) {          
	    	app.mBMapManager.destroy();          
	    	app.mBMapManager = null;      
	    }   
	    
	    app.getWQConfig().setIsLogin(false);
		if(app.getGlobalList() != null){
             app.getGlobalList().clear();
		}
	    
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
    
	/**
	 * Sets the intent so getIntent returns it, then maps the type extra: "1" opens
	 * NoteBookActivity and "2" opens NoticeActivity, both with from=comment, and "3" opens
	 * GroupManagerActivity; a missing or other type does nothing.
	 */
	private void handleIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        intent.getStringExtra("content");
        String type = intent.getStringExtra("type");        
		if(type!=null&&type.length()>0){
			if(type.equals("1")){
				Intent mIntent = new Intent(this,NoteBookActivity.class);    				
				mIntent.putExtra("from", "comment");
				startActivity(mIntent);
			}else if(type.equals("2")){
				Intent mIntent = new Intent(this,NoticeActivity.class);
				mIntent.putExtra("from", "comment");
				startActivity(mIntent);
			}else if(type.equals("3")){
				Intent mIntent = new Intent(this,GroupManagerActivity.class);
				startActivity(mIntent);
			}
   		} 
    }

	/**
	 * EventBus calls this for each posted MessageEvent, and the id selects the stage: 0 carries
	 * the stored User, 1 the bind result, and 2 an error message.
	 */
	public void onEvent(MessageEvent event) {
		if (0 == event.id) {
			if (null != event.org) {
				User mUser = (User) event.org.get("User");
				((WQApplication) getApplicationContext()).getWQConfig()
						.setSmsTips(mUser.getSmstips());
				((WQApplication) getApplicationContext()).getWQConfig()
						.setTelephonetips(mUser.getTelephonetips());
				// With a mobile number and auto_login on, the progress dialog stays up with new
				// text while bind runs. With a number but no auto_login, it is replaced by a
				// LoginActivity dialog holding the user. Without a number, a SetPhoneNumDialog is
				// shown instead.
				if (!TextUtils.isEmpty(mUser.getMobile())) {
					if (PreferenceUtils.getPrefBoolean(this, "auto_login",
							false)) {
						if (null != mProgressDialog) {
							mProgressDialog.setTitleText("自动登录中...");
						}
						HttpsClientUserInfo.bind(this, mUser.getMobile(),
								mUser.getPassword());
					} else {
						if (null != mProgressDialog) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						mLoginActivity = new LoginActivity(this, R.style.Dialog);
						mLoginActivity.setModel(mUser);
						mLoginActivity.show();
					}
				} else {
					if (null != mProgressDialog) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mSetPhoneNumDialog = new SetPhoneNumDialog(this,
							R.style.Dialog);
					mSetPhoneNumDialog.show();
				}
			}
		} else if (1 == event.id) {
			if (null != event.org) {
				// A non-null User means the bind succeeded. The activity is marked as logged in,
				// the dialog is closed, and the upload config and guid are initialised.
				User mUser = (User) event.org.get("User");
				if (null != mUser) {
					((WQApplication) getApplicationContext()).getWQConfig()
							.setIsLogin(true);
					if (null != mProgressDialog) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}

					HttpsClientConfig.initUploadConfig(this);
					HttpsClientConfig.initGuid(this);

				} else {
					// Without a user, the progress dialog becomes an error alert whose confirm
					// button finishes the activity.
					if (null != mProgressDialog) {
						mProgressDialog
								.setTitleText("登录失败,请重新进入!")
								.setConfirmText("确认")
								.changeAlertType(
										SweetAlertDialog.ERROR_TYPE);
						mProgressDialog
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										finish();
									}
								});
					}
				}
			} else {
				if (null != mProgressDialog) {
					mProgressDialog.setTitleText("登录失败,请重新进入!")
							.setConfirmText("确认")
							.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					mProgressDialog
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(
										SweetAlertDialog sweetAlertDialog) {
									finish();
								}
							});
				} else {
					// Reached when the dialog was already dismissed and nulled, for example after
					// the login dialog path, so the message is shown as a toast.
					Toast.makeText(this, event.message, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else if (2 == event.id) {
			// Shows the event's message as an error whose confirm button finishes the activity;
			// nothing happens if the dialog is already gone.
			if (null != mProgressDialog) {
				mProgressDialog.setTitleText(event.message).setConfirmText("确认")
						.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				mProgressDialog
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(
									SweetAlertDialog sweetAlertDialog) {
								finish();
							}
						});
			}
		}
	}

	/**
	 * Switching tabs this way also runs onTabChanged, so the title and TAB_FLAG follow.
	 */
	public void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// Hidden first on every switch; only the map branch restores it, using searchlastState, so
		// it reappears as the user left it.
		if (mSearchEditText != null) {
			mSearchEditText.setVisibility(View.GONE);
		}

		if (tabId.equals("MapFragment")) {
			setTitle("地图");
			if (mSearchEditText != null) {
				mSearchEditText.setVisibility(searchlastState);
			}
			if (searchImageView != null) {
				searchImageView.setVisibility(View.VISIBLE);
			}
			TAB_FLAG = 1;
		} else if (tabId.equals("OfficeFragment")) {
			setTitle("办公室");
			if (searchImageView != null) {
				searchImageView.setVisibility(View.GONE);
			}
			TAB_FLAG = 2;
		} else if (tabId.equals("StarFragment")) {
			setTitle("明星榜");
			if (searchImageView != null) {
				searchImageView.setVisibility(View.GONE);
			}
			TAB_FLAG = 3;
		} else if (tabId.equals("MoreFragment")) {
			setTitle("更多");
			if (searchImageView != null) {
				searchImageView.setVisibility(View.GONE);
			}
			TAB_FLAG = 4;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 搜索
		case R.id.searchImageView:
			// On tab 3 the button opens SearchContactsActivity. Otherwise the first press shows
			// the box. A second press with text passes it to MapFragment.loadUserWithKey, and a
			// second press with empty text hides the box. Each change is copied into
			// searchlastState for onTabChanged.
			if (TAB_FLAG == 3) {
				Intent searchContactsIntent = new Intent(this,
						SearchContactsActivity.class);
				startActivity(searchContactsIntent);
			} else {
				if (mSearchEditText.getVisibility() == View.VISIBLE) {
					if (mSearchEditText.getText().toString().length() > 0) {
						MapFragment mMapFragment = (MapFragment) getSupportFragmentManager()
								.findFragmentByTag("MapFragment");
						mMapFragment.loadUserWithKey(mSearchEditText.getText()
								.toString());
					} else {
						mSearchEditText.setVisibility(View.GONE);
						searchlastState = mSearchEditText.getVisibility();
					}
				} else {
					mSearchEditText.setVisibility(View.VISIBLE);
					searchlastState = mSearchEditText.getVisibility();
				}
			}

			break;
		// 添加+
		case R.id.addbtnImageView:
			// Opens the add popup anchored to the button, shifted 72 dp left and 8 dp down.
			WQUtil.showloadDataAddPopWindow(this, addbtnImageView,
					-WQUtil.dip2px(this, 72), WQUtil.dip2px(this, 8));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Recording GONE keeps the box hidden when the map tab is selected again.
	 */
	public void closeSearch(){
		mSearchEditText.setText("");
		mSearchEditText.setVisibility(View.GONE);
		searchlastState = mSearchEditText.getVisibility();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("RtlHardcoded")
	@Override
	protected void onResume() {
		super.onResume();
		// The box is fetched here, so it stays null until the first onResume, which is why
		// onTabChanged checks it for null.
		mSearchEditText = (EditText) findViewById(R.id.actionbar_compat_edit_text);

		// Hidden on each resume, while searchlastState keeps its previous value for the next
		// switch to the map tab.
		mSearchEditText.setVisibility(View.GONE);
		mSearchEditText.setHint("按姓名、部门、职位搜索");
		mSearchEditText.setBackgroundResource(R.color.white);
		mSearchEditText.setPadding(WQUtil.dip2px(this, 5), 0,
				WQUtil.dip2px(this, 5), 0);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// Width is screen width minus 161 dp. For example, if dip2px gives 483 px for 161 dp, a
		// 1080 px screen yields 597 px.
		RelativeLayout.LayoutParams editrl = new RelativeLayout.LayoutParams(
				width - WQUtil.dip2px(this, 161), WQUtil.dip2px(this, 30));
		editrl.leftMargin = WQUtil.dip2px(this, 60);
		editrl.topMargin = WQUtil.dip2px(this, 9);
		mSearchEditText.setLayoutParams(editrl);
		mSearchEditText.setSingleLine(true);
		mSearchEditText.setTextSize(14);
		mSearchEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@SuppressLint("InflateParams")
	@Override
	public View createSpinnerView() {
		// Registered as the spinner view factory in onCreate; both buttons route to onClick, and
		// they stay null until this runs, hence the null checks in onTabChanged.
		View rightheadView = mInflater.inflate(R.layout.home_rightheadview,
				null);
		addbtnImageView = (ImageView) rightheadView
				.findViewById(R.id.addbtnImageView);
		addbtnImageView.setOnClickListener(this);
		searchImageView = (ImageView) rightheadView
				.findViewById(R.id.searchImageView);
		searchImageView.setOnClickListener(this);
		return rightheadView;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {
		// Only these listed models use the double-press exit. On all others, back launches the
		// home screen and leaves this activity running in the background.
		if ("3GW100".equals(Build.MODEL)||"3GW101".equals(Build.MODEL)||"3GC101".equals(Build.MODEL)) {
			exit();
		}else{
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}
	}

	public void exit() {
		// A press more than 2000 ms after the stored time shows a toast and resets the time. With
		// a press at t=10000, a press at 11500 differs by 1500, which is not over 2000, so the
		// process exits, while a press at 12500 shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			System.exit(0);
		}
	}
	
	/**
	 * Lets other code skip startup work when the activity was restored rather than freshly
	 * created.
	 */
	public boolean isRestoreActivity(){
		return onRestoreActivity;
	}

}
