/*
 * Lists the services passed in through the globalList intent extra. Tapping a row opens
 * AddWebViewActivity with the tapped Global under the global extra. A pull-to-refresh fetches the
 * list again and puts it into both the adapter and WQApplication. The globalList field feeds both
 * the adapter and the click lookups, so a refresh also changes which item a tap opens.
 * AnimationExecutor expands or collapses a view by animating its layout height, using
 * mOriginalViewHeightPool to remember each view's full height.
 */
package com.lanlavo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.ralmevo.actionbarcompat.ActionBarHelperBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.adapter.SearchAdapter;
import com.lanlavo.content.HttpsClientConfig;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Global;
import com.lanlavo.model.response.GlobalDataResponse;
import com.lanlavo.util.WQUIResponseHandler;

import java.util.ArrayList;
import java.util.WeakHashMap;

import org.apache.http.Header;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class SearchActivity extends ActionBarActivity {

	private SearchAdapter mSearchAdapter;
	private PullToRefreshListView mListView;
	/**
	 * Replaced as a whole on each successful refresh; the click handler reads it at click time.
	 */
	ArrayList<Global> globalList ;
	ActionBarHelperBase mActionBarHelperBase;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		globalList= (ArrayList<Global>) getIntent().getSerializableExtra("globalList");
		mListView = (PullToRefreshListView) findViewById(R.id.list);


		mSearchAdapter = new SearchAdapter(this);

		mSearchAdapter.setGlobalList(globalList);

		mListView.setAdapter(mSearchAdapter);
		setTitle("更多服务");


		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long l) {
				Intent intent = new Intent(SearchActivity.this, AddWebViewActivity.class);
				// Positions here run one ahead of globalList indexes, so position 1 opens element
				// 0.
				intent.putExtra("global", globalList.get(position - 1));
				startActivity(intent);
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				HttpsClientConfig.getGlobalist(SearchActivity.this,new WQUIResponseHandler<GlobalDataResponse>(SearchActivity.this){
					// onStart is empty and skips super, so the base handler's start behaviour
					// doesn't run for pull refreshes.
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString, GlobalDataResponse result) {
						super.onSuccess(statusCode, headers, responseString, result);
						// Stops the refresh indicator before the code is checked, so it also stops
						// for non-success replies.
						mListView.onRefreshComplete();
						if (result.getSuccesscode()== BaseResult.ResultCode.SUCCESS.getCode()){
							// Only the list inside the first result element is used.
							globalList=result.getResult().get(0).getList();
							mSearchAdapter.setGlobalList(globalList);
							mSearchAdapter.notifyDataSetChanged();
							WQApplication app= (WQApplication) getApplication();
							// Also stores the new list on WQApplication.
							app.setGlobalList(globalList);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, GlobalDataResponse errorResponse) {
						super.onFailure(statusCode, headers, throwable, responseString, errorResponse);
						// On failure the old list stays shown and only the pull animation ends.
						mListView.onRefreshComplete();
					}

					@Override
					public String tipText() {
						return "加载中...";
					}
				});
			}
		});


	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {//ActionBar中的menu
		getMenuInflater().inflate(R.menu.common_back, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {//ActionBar中menu的回调
		// Only an item whose id is R.id.home closes the screen; any other item goes to the base
		// class.
		if(item.getItemId() == R.id.home){
			SearchActivity.this.finish();
			return true;
		}
		else
			return super.onOptionsItemSelected(item);
	}

	class AnimationExecutor implements ExpandableStickyListHeadersListView.IAnimationExecutor{

		// animType 0: 展开, 1: 收起
		@Override
		public void executeAnim(final View target, final int animType) {
			// Expanding (0) a view that is already visible, or collapsing (1) one that isn't
			// visible, does nothing, so repeated calls don't restart the animation.
			if(    animType==0 && target.getVisibility()==View.VISIBLE
					|| animType==1 && target.getVisibility()!=View.VISIBLE){
				return;
			}
			// The first height seen for a view is kept, so later runs target the same full height
			// even though the animation itself rewrites the layout height.
			if(mOriginalViewHeightPool.get(target)==null){
				mOriginalViewHeightPool.put(target, target.getHeight());
			}
			final int viewHeight=mOriginalViewHeightPool.get(target);
			// Expanding runs from 0 to the full height and collapsing from the full height to 0;
			// with a cached height of 300, an expand animates 0 to 300 over 200 ms.
			float animStartY = animType==0?0f:viewHeight;
			float animEndY = animType==0?viewHeight:0f;
			final ViewGroup.LayoutParams lp = target.getLayoutParams();
			ValueAnimator animator = ValueAnimator.ofFloat(animStartY,animEndY);
			animator.setDuration(200);
			// Made visible before the animation starts, so the view is drawn while its height
			// changes in either direction.
			target.setVisibility(View.VISIBLE);
			animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {}

				@Override
				public void onAnimationRepeat(Animator arg0) {}

				@Override
				public void onAnimationEnd(Animator arg0) {
					if(animType==0){
						target.setVisibility(View.VISIBLE);
					}else{
						target.setVisibility(View.GONE);
					}
					// After a collapse the view is GONE, but its layout height is reset to the
					// full value, so it returns at full size if shown again without animation.
					target.getLayoutParams().height = viewHeight;
				}

				@Override
				public void onAnimationCancel(Animator arg0) {}
			});
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					// intValue truncates, so 149.7 becomes 149; the final frame reaches the exact
					// end value.
					int value = ((Float) (valueAnimator.getAnimatedValue())).intValue();
					lp.height = value;
					target.setLayoutParams(lp);
					target.requestLayout();
				}
			});
			animator.start();
		}
	}
	/**
	 * 动画过程中的辅助View的高度的缓存
	 */
    WeakHashMap<View , Integer> mOriginalViewHeightPool = new WeakHashMap<View, Integer>();
}
