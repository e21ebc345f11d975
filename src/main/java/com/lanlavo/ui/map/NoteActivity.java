/*
 * Shows the signed-in user's notes in a list whose height is fixed at four rows, filled by one
 * request made in onCreate. The adapter starts empty and receives the list from the first result
 * entry only when the server returns the success code. Tapping any row opens the notebook screen
 * and closes this one.
 */
package com.lanlavo.ui.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanlavo.R;
import com.lanlavo.adapter.NoteListAdapter;
import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientNote;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.response.NoteData;
import com.lanlavo.model.response.NoteDataResponse;
import com.lanlavo.ui.office.NoteBookActivity;
import com.lanlavo.util.WQUIResponseHandler;

import org.apache.http.Header;

public class NoteActivity extends FragmentActivity {
	ListView mListView;
	NoteListAdapter mNoteListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mark_note);
		mListView = (ListView) findViewById(R.id.content);
		mNoteListAdapter = new NoteListAdapter(this);
		mListView.setAdapter(mNoteListAdapter);
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mListView
				.getLayoutParams();

		// Four default item heights let exactly four rows show before the list scrolls. The cast
		// assumes the list's parent is a LinearLayout.
		ll.height = getResources().getDimensionPixelSize(
				R.dimen.list_item_height_defalut) * 4;
		mListView.setLayoutParams(ll);

		// The clicked position is ignored; every row opens the same screen.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent recordIntent = new Intent(NoteActivity.this,
						NoteBookActivity.class);
				startActivity(recordIntent);
				finish();
			}
		});
		// The reply arrives later on the handler, so the list stays empty until then.
		HttpsClientNote.getNoteList(this, "1", HttpsClient.getUser()
				.getUserid(),
				new WQUIResponseHandler<NoteDataResponse>(this) {

					@Override
					public String tipText() {
						return "加载中，请稍后...";
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String arg2, NoteDataResponse result) {
						super.onSuccess(arg0, arg1, arg2, result);
						if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS
								.getCode()) {
							// Only the first result element is read, and it is cast to NoteData.
							mNoteListAdapter.setNoteList(((NoteData) result.getResult()
									.get(0)).getList());
							mNoteListAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	public void close(View view) {
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

	}
}
