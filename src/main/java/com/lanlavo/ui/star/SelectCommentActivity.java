/*
 * Picks a ready-made comment for a star. StarAdapter opens it with the star's id ("userId") and
 * its row ("number"). The words come from the copy saved by the last load (star_comment), else
 * from the server. A tap adds the comment to the shared star list, so the star tab shows it, and
 * broadcasts the star's id and the words to StarFragment, which sends them, then closes.
 */
package com.lanlavo.ui.star;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientStar;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Comment;
import com.lanlavo.model.Star;
import com.lanlavo.model.response.StarCommentListResponse;
import com.lanlavo.ui.StarFragment;
import com.lanlavo.util.WQUIResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class SelectCommentActivity extends Activity {

	private String userId;
	private int number;
	private ArrayList<String> words = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcomment);
		userId = getIntent().getStringExtra("userId");
		number = getIntent().getIntExtra("number", 0);

		ListView listView = (ListView) findViewById(R.id.list);
		mAdapter = new ArrayAdapter<String>(this, R.layout.select_comment_item,
				R.id.comment_content, words);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sendComment(words.get(position));
			}
		});
		findViewById(R.id.cancel_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		StarCommentListResponse local = HttpsClientStar.isCommentFileExists() ? HttpsClientStar
				.getCommentFromLocal() : null;
		if (local != null && local.getResult() != null) {
			showWords(local.getResult());
		} else {
			loadWords();
		}
	}

	private void loadWords() {
		HttpsClientStar.getCommentList(this,
				new WQUIResponseHandler<StarCommentListResponse>(this) {

					@Override
					public String tipText() {
						return "加载中...";
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString,
							StarCommentListResponse result) {
						super.onSuccess(statusCode, headers, responseString,
								result);
						if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS
								.getCode()) {
							showWords(result.getResult());
						} else {
							Toast.makeText(SelectCommentActivity.this,
									"获取评论失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void showWords(ArrayList<String> list) {
		words.clear();
		if (list != null) {
			words.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void sendComment(String comment) {
		// The star at "number" in the shared list gets the comment now; StarFragment reloads its
		// rows from that list when the broadcast arrives.
		ArrayList<Star> starList = ((WQApplication) getApplication())
				.getStarList();
		if (starList != null && starList.get(number).getCommentlist() != null) {
			Comment mComment = new Comment();
			mComment.setFromuserid(HttpsClient.getUser().getUserid());
			mComment.setFromusername(HttpsClient.getUser().getName());
			mComment.setComment(comment);
			starList.get(number).getCommentlist().add(mComment);
		}
		Intent intent = new Intent(StarFragment.ACTION_NAME);
		intent.putExtra("id", userId);
		intent.putExtra("comment", comment);
		sendBroadcast(intent);
		finish();
	}
}
