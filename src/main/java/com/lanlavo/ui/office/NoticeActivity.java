/*
 * Lists notices in a pull-to-refresh list with paging and keyword search, and opens notice details
 * or the add-notice screen. onResume resets paging, then shows the locally cached first page or,
 * when there is no cache or the Intent's "from" extra is "comment", loads page 1 from the server
 * behind a progress dialog. Pulling down reloads page 1 and leaves search mode. Pulling up asks
 * for the next page from the plain list or from the search, depending on searchFlag. Both request
 * paths write into the shared NoticeListAdapter and advance mPageNum only after a later page
 * arrives.
 */
package com.lanlavo.ui.office;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.ralmevo.actionbarcompat.ActionBarHelperBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanlavo.R;
import com.lanlavo.adapter.office.NoticeListAdapter;
import com.lanlavo.content.HttpsClientNotice;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.response.NoticeData;
import com.lanlavo.model.response.NoticeDataResponse;
import com.lanlavo.util.WQUIResponseHandler;
import com.lanlavo.util.WQUtil;

import org.apache.http.Header;

/**
 * CLass note: 公告列表页
 * <p/>
 */
public class NoticeActivity extends ActionBarActivity implements View.OnClickListener, ActionBarHelperBase.CenterViewFactory, ActionBarHelperBase.SpinnerViewFactory {


    private SweetAlertDialog mProgressDialog;//数据加载菊花

    /**
     * Last page shown. Pull-up requests mPageNum + 1; for example, after pages 1 and 2 have loaded
     * it is 2, so the next pull asks for page 3.
     */
    private int mPageNum = 1;

    private PullToRefreshListView mListview;

    private NoticeListAdapter mNoticeListAdapter;

    private EditText mSearchEditText;

    ActionBarHelperBase mActionBarHelperBase;

    /**
     * Set to true once a first search page returns results. Pull-up then pages through the search
     * for key instead of the plain list; pull-down and onResume set it back to false.
     */
    private boolean searchFlag = false;
    private String key; //搜索关键字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        // The helper builds the action bar from this activity. createView supplies the centre
        // title, createSpinnerView supplies the search and add icons, and onClick handles taps on
        // them.
        mActionBarHelperBase = getActionBarHelper();
        mActionBarHelperBase.setmCenterViewFactory(this);
        mActionBarHelperBase.setmSpinnerViewFactory(this);
        mActionBarHelperBase.setmClickListener(this);

        mListview = (PullToRefreshListView) findViewById(R.id.listview);

        // BOTH turns on pull-down to reload page 1 and pull-up to load the next page.
        mListview.setMode(PullToRefreshBase.Mode.BOTH);

        mNoticeListAdapter = new NoticeListAdapter(this);
        mListview.setAdapter(mNoticeListAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent detailIntent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                // The refreshable list counts a header row ahead of the notices, so position i
                // maps to adapter entry i - 1.
                detailIntent.putExtra("noticeId", mNoticeListAdapter.getNoticeList().get(i - 1).getId());
                // Request code 1 is matched in onActivityResult, which redraws the list when the
                // detail screen returns.
                NoticeActivity.this.startActivityForResult(detailIntent, 1);
            }
        });

        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                mPageNum = 1;
                searchFlag = false;
                getNoticeListData(mPageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // searchFlag decides where the next page comes from; key is the last text searched
                // for.
                if (!searchFlag) {
                    getNoticeListData(mPageNum + 1);
                } else {
                    getSearchNoticeList(mPageNum + 1, key);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The search box belongs to the action bar layout, so it is looked up and styled on each
        // resume and always starts hidden.
        mSearchEditText = (EditText) findViewById(R.id.actionbar_compat_edit_text);
        mSearchEditText.setVisibility(View.GONE);
        mSearchEditText.setHint("按内容关键字搜索");
        mSearchEditText.setBackgroundResource(R.color.white);
        mSearchEditText.setPadding(WQUtil.dip2px(this, 5), 0, WQUtil.dip2px(this, 5), 0);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // The box spans the screen width less 161dp and is 30dp high, set 60dp from the left and
        // 9dp from the top; for example, on a 1080px-wide screen where 161dp is 483px, it is 597px
        // wide.
        RelativeLayout.LayoutParams editrl = new RelativeLayout.LayoutParams(width - WQUtil.dip2px
                (this, 161), WQUtil.dip2px(this, 30));
        editrl.leftMargin = WQUtil.dip2px(this, 60);
        editrl.topMargin = WQUtil.dip2px(this, 9);
        mSearchEditText.setLayoutParams(editrl);
        mSearchEditText.setSingleLine(true);
        mSearchEditText.setTextSize(14);
        mSearchEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // A resume shows page 1 again, from the cache or the server, so paging and search start over.
        mPageNum = 1;
        searchFlag = false;
        // The start is chosen from the Intent. With no "from" extra, the cache is preferred and
        // the server is asked only when no cache file exists. With "comment", the list always
        // reloads from the server.
        Intent intent = getIntent();
        if (intent == null) {
            if (HttpsClientNotice.isNoticeFileExists()) {
                NoticeDataResponse cached = HttpsClientNotice.getNoticeFromLocal();
                // The cache is used only when its first result entry has a non-null list;
                // otherwise the adapter keeps whatever it held before.
                if (cached != null && cached.getResult() != null && cached.getResult().size() > 0
                        && cached.getResult().get(0) != null && cached.getResult().get(0).getList() != null) {
                    mNoticeListAdapter.setNoticeList(cached.getResult().get(0).getList());
                    mNoticeListAdapter.notifyDataSetChanged();
                }
            }
        } else {
            String from = intent.getStringExtra("from");
            if (from == null) {
                if (HttpsClientNotice.isNoticeFileExists()) {
                    NoticeDataResponse cached = HttpsClientNotice.getNoticeFromLocal();
                    if (cached != null && cached.getResult() != null && cached.getResult().size() > 0
                            && cached.getResult().get(0) != null && cached.getResult().get(0).getList() != null) {
                        mNoticeListAdapter.setNoticeList(cached.getResult().get(0).getList());
                        mNoticeListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The dialog cannot be cancelled by the user; getNoticeListData dismisses it
                    // on success or failure.
                    mProgressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                            .setTitleText("正在加载中，请稍后...");
                    mProgressDialog.show();
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
                    getNoticeListData(mPageNum);
                }
            } else if (from.equals("comment")) {
                mProgressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                        .setTitleText("正在加载中，请稍后...");
                mProgressDialog.show();
                mProgressDialog.setCancelable(false);
                mProgressDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
                getNoticeListData(mPageNum);
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.commonedit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only redraws the current data; nothing is fetched again after the detail screen
                // closes.
                mNoticeListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private ImageView searchImageView, addnoticeImageView;

    @Override
    public View createSpinnerView() {
        View rightheadView = LayoutInflater.from(this).inflate(R.layout.notice_rightheadview, null);
        searchImageView = (ImageView) rightheadView.findViewById(R.id.searchImageView);
        addnoticeImageView = (ImageView) rightheadView.findViewById(R.id.addnoticeImageView);
        // Both icons go to onClick, which tells them apart by view id.
        searchImageView.setOnClickListener(this);
        addnoticeImageView.setOnClickListener(this);
        return rightheadView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // The home item closes the screen; any other item goes to the superclass, and its
            // return value is passed back.
            case R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchImageView:
                // The search icon works in two taps: the first shows the box, and the second
                // searches for the typed text, or hides the box when it is empty. A new search
                // always asks for page 1.
                if (mSearchEditText.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(mSearchEditText.getText())) {
                        mSearchEditText.setVisibility(View.GONE);
                    } else {
                        key = mSearchEditText.getText().toString();
                        getSearchNoticeList(1, key);
                    }
                } else {
                    mSearchEditText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.addnoticeImageView:
                // Started without a request code, so returning from it does not pass through
                // onActivityResult.
                Intent addNoticeIntent = new Intent(this, AddNoticeActivity.class);
                startActivity(addNoticeIntent);
                break;
        }
    }

    /**
     * 访问获取公告列表信息数据
     */
    private void getNoticeListData(final int pageNum) {
        // The page number is sent as a string; for example, pageNum 3 becomes "3".
        HttpsClientNotice.getNoticeList(this, pageNum + "", new WQUIResponseHandler<NoticeDataResponse>(this) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s, NoticeDataResponse noticeDataResponse) {
                super.onSuccess(i, headers, s, noticeDataResponse);
                // The dialog is created only in onResume, so for pull-to-refresh loads it may be
                // null or already dismissed.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (noticeDataResponse.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
                    // Page 1 replaces the whole list, which covers pull-down refresh and first
                    // load; a null or empty result empties it.
                    if (pageNum == 1) {
                        if (noticeDataResponse.getResult() != null && noticeDataResponse.getResult().size() > 0) {
                            mNoticeListAdapter.setNoticeList(noticeDataResponse.getResult().get(0).getList());
                        } else {
                            mNoticeListAdapter.getNoticeList().clear();
                        }
                    } else {
                        // A later page is appended, and only then is mPageNum advanced, so an
                        // empty or failed pull-up retries the same page next time. For example,
                        // with mPageNum 2, an empty page 3 leaves it at 2.
                        if (noticeDataResponse.getResult() != null && noticeDataResponse.getResult().size() > 0) {
                            mNoticeListAdapter.addNoticeList(noticeDataResponse.getResult().get(0).getList());
                            mPageNum = pageNum;
                        }
                    }
                    mNoticeListAdapter.notifyDataSetChanged();
                }
                // Runs whatever the success code is, so the pull indicator always stops after a
                // response.
                mListview.onRefreshComplete();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s,
                                  NoticeDataResponse noticeDataResponse) {
                super.onFailure(i, headers, throwable, s, noticeDataResponse);
                //数据加载失败处理
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A failure leaves the list contents and mPageNum unchanged.
                mListview.onRefreshComplete();
            }

            @Override
            public String tipText() {
                return "加载中...";
            }
        });
    }

    /**
     * 搜索关键字
     *
     * @param pageNum
     * @param key
     */
    private void getSearchNoticeList(final int pageNum, final String key) {
        HttpsClientNotice.searchNotice(this, key, pageNum + "", new WQUIResponseHandler<NoticeDataResponse>(this) {
            @Override
            public void onSuccess(int i, Header[] headers, String s, NoticeDataResponse noticeDataResponse) {
                super.onSuccess(i, headers, s, noticeDataResponse);
                if (noticeDataResponse.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
                    // A first search page with results replaces the list and switches pull-up to
                    // search mode. An empty first page only shows a toast and leaves the list and
                    // searchFlag as they were.
                    if (pageNum == 1) {
                        if (noticeDataResponse.getResult() != null && noticeDataResponse.getResult().size() > 0) {
                            mNoticeListAdapter.setNoticeList(noticeDataResponse.getResult().get(0).getList());
                            mPageNum = 1;
                            searchFlag = true;
                        } else {
                            Toast.makeText(NoticeActivity.this, "没有搜索到相关内容", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (noticeDataResponse.getResult() != null && noticeDataResponse.getResult().size() > 0) {
                            mNoticeListAdapter.addNoticeList(noticeDataResponse.getResult().get(0).getList());
                            mPageNum = pageNum;
                        }
                    }
                    mNoticeListAdapter.notifyDataSetChanged();
                }
                mListview.onRefreshComplete();
                // The box is hidden after every search response, including pull-up search pages,
                // and its text is kept.
                mSearchEditText.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s,
                                  NoticeDataResponse noticeDataResponse) {
                super.onFailure(i, headers, throwable, s, noticeDataResponse);
                mListview.onRefreshComplete();
                mSearchEditText.setVisibility(View.GONE);
            }


            @Override
            public String tipText() {
                return "加载中...";
            }
        });
    }
}
