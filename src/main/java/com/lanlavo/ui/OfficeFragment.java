/*
 * Shows the office screen as a pull-to-refresh swipe list whose rows come from one office-data
 * request. onActivityCreated seeds the shared datas list with two loading rows, fires the request,
 * then builds the adapter and wires the click and refresh listeners. The first load and every
 * pull-down refresh both rebuild the same datas list from the response and push it back into the
 * adapter. Row 0 is the notebook row, row 1 the notice row, and any further rows are office links.
 */
package com.lanlavo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.lanlavo.R;
import com.lanlavo.adapter.office.OfficeListViewAdapter;
import com.lanlavo.content.HttpsClientOffice;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Note;
import com.lanlavo.model.Notice;
import com.lanlavo.model.OfficeLink;
import com.lanlavo.model.OfficeListData;
import com.lanlavo.model.response.OfficeData;
import com.lanlavo.model.response.OfficeDataResponse;
import com.lanlavo.ui.office.NoteBookActivity;
import com.lanlavo.util.WQUIResponseHandler;
import com.lanlavo.util.WQUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 应用资源--office Fragment
 *
 */
public class OfficeFragment extends Fragment {
	/** 预览：父视图 */
	private PullToRefreshSwipeListView mSwipeListView;
	/**
	 * Built fresh in every onActivityCreated; the response handlers read this field when they run,
	 * so they use whichever adapter was assigned last.
	 */
	private OfficeListViewAdapter mOfficeListViewAdapter;
	/**
	 * Shared row list: initDatas creates it, both response handlers clear and refill it, and the
	 * adapter is handed this same instance through setDatas.
	 */
	private List<OfficeListData> datas;

	//logcat调试标识
	private String tag = "OfficeFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_office, container, false);
		mSwipeListView = (PullToRefreshSwipeListView) view.findViewById(R.id.example_lv_list);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// When datas already holds rows kept on this fragment instance from an earlier call, they
		// are reused without a new request; otherwise two placeholder rows show until the response
		// arrives.
		if (datas == null || datas.size() == 0) {
			initDatas();
			// The callback writes to mOfficeListViewAdapter, which is assigned further down in
			// this method, after the request has been started.
			HttpsClientOffice.getOfficeData(getActivity(), new WQUIResponseHandler<OfficeDataResponse>(getActivity()) {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  String responseString,
									  OfficeDataResponse response) {
					super.onSuccess(statusCode, headers, responseString, response);
					// On any other success code the list is left as it is, so on a first load the
					// loading placeholders stay on screen.
					if (response.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
						// Clearing first makes the response replace the placeholders instead of
						// being appended after them.
						datas.clear();
						// Only the first element of the result list is read.
						OfficeData officeData = response.getResult().get(0);

						Note article = officeData.getArticle();
						OfficeListData officeListData01;
						// An article with empty content counts as none: the row shows the no-notes
						// text and carries no article object.
						if (article != null && !TextUtils.isEmpty(article.getContent())) {
							officeListData01 = new OfficeListData(article.getContent(),
									R.drawable.officenotebook);
							officeListData01.setArticle(article);
						} else {
							officeListData01 = new OfficeListData("暂无记事",
									R.drawable.officenotebook);
						}
						datas.add(officeListData01);

						Notice notice = officeData.getNotice();
						OfficeListData officeListData02;
						// Same fallback for the notice, but the notice object is never attached to
						// its row; only its title is used.
						if (notice != null && !TextUtils.isEmpty(notice.getTitle())) {
							officeListData02 = new OfficeListData(notice.getTitle(),
									R.drawable.officenotice);
						} else {
							officeListData02 = new OfficeListData("暂无公告",
									R.drawable.officenotice);
						}
						datas.add(officeListData02);

						ArrayList<OfficeLink> officeLinklist = officeData.getList();
						// Each link becomes one row after the two fixed rows, so with three links
						// the list holds five rows, with the links at indexes 2 to 4.
						if (officeLinklist != null) {
							for (int i = 0; i < officeLinklist.size(); i++) {
								OfficeListData officeListData03 = new OfficeListData(officeLinklist.get(i).getTitle(),
										R.drawable.officeicon);
								officeListData03.setOfficeLink(officeLinklist.get(i));
								datas.add(officeListData03);
							}
						}

						mOfficeListViewAdapter.setDatas(datas);
						mOfficeListViewAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public String tipText() {
					return "加载中...";
				}
			});
		}

		// The swipe offset is three fifths of the screen width minus WQUtil.dip2px for 15, in
		// integer arithmetic: for a 1080-pixel-wide screen 1080 * 3 / 5 = 648, from which the
		// converted 15 is subtracted.
		mSwipeListView.getRefreshableView().setOffsetLeft(
				getResources().getDisplayMetrics().widthPixels * 3 / 5 - WQUtil
						.dip2px(getActivity(), 15));

		// 初始化
		mOfficeListViewAdapter = new OfficeListViewAdapter(getActivity(),mSwipeListView.getRefreshableView());

		// 将Adapter设置到ListView上
		mSwipeListView.setAdapter(mOfficeListViewAdapter);
		mSwipeListView.getRefreshableView().setFooterDividersEnabled(true);
		// Shows whatever datas holds right now, which is the placeholders on a first load, before
		// any response.
		mOfficeListViewAdapter.setDatas(datas);
		mOfficeListViewAdapter.notifyDataSetChanged();

		// 滑动事件（click事件为点击切换activity）
		mSwipeListView.getRefreshableView().setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position) {
				// Only a front-view click reported at position 1 opens NoteBookActivity; other
				// positions do nothing.
				if (position == 1) {
					// 记事本
					Log.i(tag, "NoteBook pos = " + position);
					Intent NoteBookIntent = new Intent(getActivity(), NoteBookActivity.class);
					getActivity().startActivity(NoteBookIntent);
				}
			}
		});

		// 设置监听器
		mSwipeListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2<SwipeListView>) (PullToRefreshBase.OnRefreshListener2) new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull-down issues a fresh request. The listener above is cast through the
				// raw OnRefreshListener2 type because a listener typed on ListView can't be passed
				// directly where one typed on SwipeListView is expected.
				HttpsClientOffice.getOfficeData(getActivity(), new WQUIResponseHandler<OfficeDataResponse>(getActivity()) {
					// onStart is left empty without calling super, so whatever the base handler
					// does when a request starts is skipped for pull refreshes, unlike the first
					// load.
					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, OfficeDataResponse errorResponse) {
						super.onFailure(statusCode, headers, throwable, responseString, errorResponse);
						// Ends the pull animation on failure too; otherwise the refresh indicator
						// would keep spinning.
						mSwipeListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString, OfficeDataResponse response) {
						super.onSuccess(statusCode, headers, responseString, response);
						// Called before the success-code check, so the indicator also stops when
						// the server reports a non-success code, in which case the current rows
						// are kept.
						mSwipeListView.onRefreshComplete();
						if (response.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
							// Rebuilds the rows the same way the first load does: notebook row,
							// notice row, then one row per link.
							datas.clear();
							OfficeData officeData = response.getResult().get(0);

							Note article = officeData.getArticle();
							OfficeListData officeListData01;
							if (article != null && !TextUtils.isEmpty(article.getContent())) {
								officeListData01 = new OfficeListData(article.getContent(),
										R.drawable.officenotebook);
								officeListData01.setArticle(article);
							} else {
								officeListData01 = new OfficeListData("暂无记事",
										R.drawable.officenotebook);
							}
							datas.add(officeListData01);

							Notice notice = officeData.getNotice();
							OfficeListData officeListData02;
							if (notice != null && !TextUtils.isEmpty(notice.getTitle())) {
								officeListData02 = new OfficeListData(notice.getTitle(),
										R.drawable.officenotice);
							} else {
								officeListData02 = new OfficeListData("暂无公告",
										R.drawable.officenotice);
							}
							datas.add(officeListData02);

							ArrayList<OfficeLink> officeLinklist = officeData.getList();
							if (officeLinklist != null) {
								for (int i = 0; i < officeLinklist.size(); i++) {
									OfficeListData officeListData03 = new OfficeListData(officeLinklist.get(i).getTitle(),
											R.drawable.officeicon);
									officeListData03.setOfficeLink(officeLinklist.get(i));
									datas.add(officeListData03);
								}
							}

							mOfficeListViewAdapter.setDatas(datas);
							mOfficeListViewAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public String tipText() {
						return "加载中...";
					}
				});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化数据源：office页面资源
	 */
	private void initDatas() {
		// The placeholders use the notebook and notice icons of the two fixed rows that the
		// response later fills in.
		datas = new ArrayList<OfficeListData>();
		OfficeListData officeListData01 = new OfficeListData("示例应用正在加载...",
				R.drawable.officenotebook);
		OfficeListData officeListData02 = new OfficeListData("示例应用正在加载...",
				R.drawable.officenotice);
		datas.add(officeListData01);
		datas.add(officeListData02);
	}
}
