/*
 * Shows a pull-to-refresh list fetched with HttpsClientStar.getStarList, or a panel asking for a
 * phone number when no list can be shown yet. The fetched list is cached on the WQApplication
 * object, so a recreated view shows the cache instead of fetching again, and every successful
 * fetch replaces both the adapter data and that cache. A broadcast receiver is registered in
 * onCreate and unregistered in onDestroy. It either reloads the list through LoginView or
 * redisplays the cache and sends a comment carried in the intent. LoginView touches views created
 * in onCreateView, so it must run only after that method.
 */
package com.lanlavo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.adapter.star.StarAdapter;
import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientStar;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.response.StarListResponse;
import com.lanlavo.ui.more.user.ModifyPhoneNumberActivity;
import com.lanlavo.util.WQUIResponseHandler;

import org.apache.http.Header;

public class StarFragment extends Fragment {
	
	private PullToRefreshListView mListView;
	private StarAdapter mStarAdapter;
	/**
	 * Action the receiver filters on; senders must use exactly this string or onReceive never runs
	 * for them.
	 */
	public static final String ACTION_NAME = "StarFragmentBroadcastReceiver";
	
	private LinearLayout noLoginLinearLayout;
	private Button setPhoneButton;
	private TextView phonesetTextView01;
	private TextView phonesetTextView02;
	private TextView phonesetTextView03;
	private TextView phonesetTextView04;
	/**
	 * Styled texts for the four prompt lines, rebuilt each time onCreateView runs.
	 */
	private SpannableString msp = null;
	private SpannableString msp02 = null;
	private SpannableString msp03 = null;
	private SpannableString msp04 = null;

	public static final int COMMENT_REQUESTCODE = 100;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_star, container, false);
		mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		setPhoneButton = (Button)view.findViewById(R.id.setPhoneButton);
		mStarAdapter = new StarAdapter(getActivity());
		mListView.setAdapter(mStarAdapter);
		noLoginLinearLayout = (LinearLayout)view.findViewById(R.id.noLoginLinearLayout);	
		phonesetTextView01 = (TextView) view.findViewById(R.id.phonesetTextView01); 
		phonesetTextView02 = (TextView) view.findViewById(R.id.phonesetTextView02);
		phonesetTextView03 = (TextView) view.findViewById(R.id.phonesetTextView03);
		phonesetTextView04 = (TextView) view.findViewById(R.id.phonesetTextView04);
		// Each prompt line gets the same colour and a 20dip size on chosen character ranges; span
		// ends are exclusive, so 0,4 styles the first four characters and 8,9 only the ninth.
		msp = new SpannableString("榜上有名的都是很牛的人");  
	    msp.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(
                R.color.officetextcolor)), 0, 4,  
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    msp.setSpan(new AbsoluteSizeSpan(20, true), 0, 4,  
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
	    msp.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(
                R.color.officetextcolor)), 8, 9,  
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    msp.setSpan(new AbsoluteSizeSpan(20, true), 8, 9,  
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		phonesetTextView01.setText(msp);
		
		msp02 = new SpannableString("想看到他们吗？");  
	    msp02.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(
                R.color.officetextcolor)), 3, 5,  
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    msp02.setSpan(new AbsoluteSizeSpan(20, true), 3, 5,  
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		phonesetTextView02.setText(msp02);
		
		msp03 = new SpannableString("想出现这里么？");  
	    msp03.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(
                R.color.officetextcolor)), 1, 3,  
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    msp03.setSpan(new AbsoluteSizeSpan(20, true), 1, 3,  
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		phonesetTextView03.setText(msp03);
		
		msp04 = new SpannableString("要设置手机号码才可以！");  
	    msp04.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(
                R.color.officetextcolor)), 3, 7,  
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    msp04.setSpan(new AbsoluteSizeSpan(20, true), 3, 7,  
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		phonesetTextView04.setText(msp04);
		// Start in the prompt state; the checks at the end of this method switch to the list when
		// a cached list exists or the user has a phone number.
		noLoginLinearLayout.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull down always refetches, even when a cached list is already shown.
						HttpsClientStar.getStarList(getActivity(),
								new WQUIResponseHandler<StarListResponse>(
										getActivity()) {

									@Override
									public void onStart() {
									}

									@Override
									public void onFailure(
											int statusCode,
											Header[] headers,
											Throwable throwable,
											String responseString,
											StarListResponse errorResponse) {
										super.onFailure(statusCode, headers,
												throwable, responseString,
												errorResponse);
										
										// Stops the refresh indicator on failure as well, as
										// onSuccess does.
										mListView.onRefreshComplete();
									}

									@Override
									public String tipText() {
										// Empty tip text, unlike the loading tip LoginView's
										// handler returns.
										return "";
									}

									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											String responseString,
											StarListResponse result) {
										super.onSuccess(statusCode, headers,
												responseString, result);
										// Only a success code replaces the adapter data and the
										// application cache; any other code keeps the old list on
										// screen, though the indicator is still stopped below.
										if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS
												.getCode()) {
											// Refresh the list with the new data
											mStarAdapter.setStarList(result
													.getResult().get(0)
													.getList());
											mStarAdapter.notifyDataSetChanged();
											((WQApplication)getActivity().getApplication()).setStarList(mStarAdapter.getStarList());
										}
										mListView.onRefreshComplete();
									}
								});
					}
					
					// Pulling up does nothing.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
					}
				});
		
		
		setPhoneButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ModifyPhoneNumberActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		// A cached list is shown at once without a request; otherwise a fetch runs only when a
		// user exists with a non-empty mobile number, and with no user or an empty number the
		// prompt panel stays visible.
		if(((WQApplication)getActivity().getApplication()).getStarList() != null){
			noLoginLinearLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mStarAdapter.setStarList(((WQApplication)getActivity().getApplication()).getStarList());
			mStarAdapter.notifyDataSetChanged();
		}else {
			if(HttpsClient.getUser() != null && !TextUtils.isEmpty(HttpsClient.getUser().getMobile())){
				LoginView();
			}
		}
		return view;
	}

	@Override
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Registering here rather than in onCreateView gives one registration per fragment
		// instance, matching the single unregister in onDestroy.
		registerBoradcastReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }
    /**
     * Switches to the list before the response arrives, so an empty list shows while loading; on a
     * success code the adapter and the application cache both take the first result entry's list.
     * This handler keeps WQUIResponseHandler's own onStart and onFailure, unlike the pull-down
     * handler.
     */
    public void LoginView(){
		// Show the list and load it from the server
		noLoginLinearLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
				HttpsClientStar.getStarList(getActivity(),
						new WQUIResponseHandler<StarListResponse>(getActivity()) {

							public void onSuccess(int statusCode, Header[] headers,
									String responseString, StarListResponse result) {
								super.onSuccess(statusCode, headers, responseString,
										result);
								if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS
										.getCode()) {
									mStarAdapter.setStarList(result.getResult()
											.get(0).getList());
									mStarAdapter.notifyDataSetChanged();
									((WQApplication)getActivity().getApplication()).setStarList(result.getResult()
											.get(0).getList());
								}
							}

							@Override
							public String tipText() {
								return "加载中...";
							}
						});	
	
}

	/**
	 * Sends the comment text from the "comment" extra against the "id" extra; a toast appears only
	 * when the reply carries the success code.
	 */
	private void commitComment(Intent intent) {
		String id = intent.getStringExtra("id");
		String comment = intent.getStringExtra("comment");
		HttpsClientStar.sendComment(getActivity(), id, comment,
				new WQUIResponseHandler<BaseResult<?>>(getActivity()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString, BaseResult<?> result) {
						super.onSuccess(statusCode, headers, responseString,
								result);
						if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS
								.getCode()) {
							Toast.makeText(getActivity(), "评论成功",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public String tipText() {
						return "评论中";
					}
				});
	}
	private BroadcastReceiver mBroadcastReceiver =
			new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				// The action is checked again although the filter already limits the receiver to
				// ACTION_NAME.
				if(intent.getAction().equals(ACTION_NAME)){
					if(intent.getBooleanExtra("frommodify", false)){
						LoginView();
					}else{
						// Without the "frommodify" flag, the cached list is put back into the
						// adapter before the comment is sent, so the list refreshes whether or not
						// the send succeeds.
						mStarAdapter.setStarList(((WQApplication)getActivity().getApplication()).getStarList());
						mStarAdapter.notifyDataSetChanged();
						commitComment(intent);
					}
				}
			}
	};
	public void registerBoradcastReceiver(){

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);

        // Registered on the host activity's context, so the receiver is tied to that activity and
        // not to the fragment's view.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	@Override
	public void onDestroy(){
	    super.onDestroy();
        // Unregisters from the same activity that registered it in onCreate.
        getActivity().unregisterReceiver(mBroadcastReceiver);
	}
}
