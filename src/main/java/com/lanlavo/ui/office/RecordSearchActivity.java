/*
 * Searches notes by the keyword typed into the action bar's search field and lists the results
 * page by page, opening a note's detail screen on tap. The action bar helper builds its header
 * from createView and createSpinnerView, and routes the search icon's click to onClick. onClick
 * stores the keyword in mKey, resets the page to 1 and calls getSearchNoteList. A pull-up then
 * requests the page after mPageNum with the same mKey. The response handler replaces the list for
 * page 1 and appends later pages, advancing mPageNum only when a later page brings data.
 */
package com.lanlavo.ui.office;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.ralmevo.actionbarcompat.ActionBarHelperBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanlavo.R;
import com.lanlavo.adapter.office.RecordSearchAdapter;
import com.lanlavo.content.HttpsClientNote;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Note;
import com.lanlavo.model.response.NoteDataResponse;
import com.lanlavo.util.WQUIResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class RecordSearchActivity  extends ActionBarActivity implements View.OnClickListener,
		ActionBarHelperBase.CenterViewFactory, ActionBarHelperBase.SpinnerViewFactory {

	
	 /**
	  * Taken from getActionBarHelper() in onCreate; onClick later reads the search field from it.
	  */
	 ActionBarHelperBase mActionBarHelperBase;
	 private RecordSearchAdapter mRecordSearchAdapter;
	 private ImageView searchImageView;
	 private PullToRefreshListView mListview;
	 /**
	  * Last page whose results are in the adapter; a pull-up asks for the one after it.
	  */
	 private int mPageNum = 1;
	 /**
	  * Keyword of the latest accepted search, reused by every pull-up; it stays null until the
	  * first search.
	  */
	 private String mKey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordsearch);
		
		mActionBarHelperBase = getActionBarHelper();
		// Registering the factories and the click listener makes the helper build its centre and
		// right-hand views from this activity and send their clicks to onClick.
		mActionBarHelperBase.setmCenterViewFactory(this);
		mActionBarHelperBase.setmSpinnerViewFactory(this);
		mActionBarHelperBase.setmClickListener(this);
		
		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pulling up is enabled, so the empty onPullDownToRefresh handler is never the active
		// path.
		mListview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mRecordSearchAdapter = new RecordSearchAdapter(this);
		mListview.setAdapter(mRecordSearchAdapter);
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent recordDetailIntent = new Intent(RecordSearchActivity.this, RecordDetailActivity.class);
				// the pull-to-refresh header occupies position 0
				recordDetailIntent.putExtra("id", mRecordSearchAdapter.getNoteList().get(position - 1).getId());
				recordDetailIntent.putExtra("userid", mRecordSearchAdapter.getNoteList().get(position - 1).getUserid());
				recordDetailIntent.putExtra("note", mRecordSearchAdapter.getNoteList().get(position - 1));
				RecordSearchActivity.this.startActivity(recordDetailIntent);
			}
			 
		 });
		
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// After page 1 is shown this asks for page 2; mPageNum stays at 1 until that
				// response carries data, so an empty reply lets the next pull-up ask for page 2
				// again. Before any search there is nothing to page, and the pull just ends.
				if (mKey == null) {
					refreshView.onRefreshComplete();
					return;
				}
				getSearchNoteList(mPageNum + 1);
			}

		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.searchImageView:
			EditText searchEditText = mActionBarHelperBase.getSearchEditTextView();
			// Empty input only shows a toast; mKey, mPageNum and the current results are left
			// unchanged.
			if (TextUtils.isEmpty(searchEditText.getText())) {
				Toast.makeText(this, "请输入搜索关键字！", Toast.LENGTH_SHORT).show();
			} else {
				mKey = searchEditText.getText().toString();
				// Resetting to 1 makes the response replace the list instead of appending to it.
				mPageNum = 1;
				getSearchNoteList(mPageNum);
			}
			break;
		}

	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == R.id.home) {
			finish();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public View createView() {
		TextView tv = new TextView(this);
		return tv;
	}

	@Override
	public View createSpinnerView() {
		View rightheadView = LayoutInflater.from(this).inflate(R.layout.home_rightheadview, null);
		// This icon's id is the one onClick switches on to start a search.
		searchImageView = (ImageView) rightheadView.findViewById(R.id.searchImageView);
		searchImageView.setOnClickListener(this);
		return rightheadView;
	}
	
	private void getSearchNoteList(final int pageNum) {
		// The page number is sent as a decimal string, e.g. 3 becomes "3".
		HttpsClientNote.getSearchNoteList(this, mKey, pageNum + "", new WQUIResponseHandler<NoteDataResponse>(this) {

			@Override
			public String tipText() {
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, NoteDataResponse result) {
				super.onSuccess(statusCode, headers, responseString, result);
				// A non-success code leaves the list as it was, but the refresh indicator is still
				// ended below. A page 1 with no result (nothing found) empties the list.
				if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
					if (pageNum == 1) {
						mRecordSearchAdapter.setNoteList(result.getResult() != null && result.getResult().size() > 0
								? result.getResult().get(0).getList() : new ArrayList<Note>());
					} else {
						if (result.getResult() != null && result.getResult().size() > 0) {
							mRecordSearchAdapter.addNoteList(result.getResult().get(0).getList());
							mPageNum = pageNum;
						}
					}
					mRecordSearchAdapter.notifyDataSetChanged();
				}
				// Runs for every successful response, so the pull-up spinner stops even when
				// nothing was added.
				mListview.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					NoteDataResponse errorResponse) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
				// A failed request ends the pull-up spinner too.
				mListview.onRefreshComplete();
			}

		});
	}
	
	
}
