/*
 * Lets the user write a comment for the item named by the "id" extra and send it, then hands the
 * new comment back to the caller. onCreate reads the extras, focuses the input and shows the soft
 * keyboard after a delay, and the send button posts the text through HttpsClientNote.commentNote.
 * On a SUCCESS result the activity returns RESULT_OK with the original position and a Comment
 * built from the current user and the target user, then finishes. A failure code or a failed
 * request shows a toast and keeps the screen open.
 */
package com.lanlavo.ui.office;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanlavo.R;
import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientNote;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Comment;
import com.lanlavo.util.InputMethodRelativeLayout;
import com.lanlavo.util.InputMethodRelativeLayout.OnSizeChangedListenner;
import com.lanlavo.util.WQUIResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class ReplyActivity extends Activity implements OnSizeChangedListenner {

	private String userid;
	private String username;
	private Button sendButton;
	private EditText commentEditText;
	private String id;
	private int position;
	private InputMethodRelativeLayout inputMethodLayout; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		userid = getIntent().getStringExtra("userid");
		username = getIntent().getStringExtra("username");
		id = getIntent().getStringExtra("id");
		// -1 when the extra is absent; the value is passed back unchanged in the result.
		position= getIntent().getIntExtra("position", -1);
		commentEditText= (EditText)findViewById(R.id.commentEditText);
		// Focus is taken first so the delayed showSoftInput has a focused field to open the
		// keyboard for.
		commentEditText.requestFocus();
		inputMethodLayout=(InputMethodRelativeLayout)findViewById(R.id.testtt);
		// This activity receives the layout's size changes in onSizeChange.
		inputMethodLayout.setOnSizeChangedListenner(this);
		// 延迟300毫秒弹出软键盘
		Timer timer = new Timer();     
		timer.schedule(new TimerTask() {     
		     public void run() {     
		         InputMethodManager inputManager =     
		             (InputMethodManager)commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);     
		         inputManager.showSoftInput(commentEditText, 0);     
		         // The one task is done; cancelling ends the timer's thread.
		         timer.cancel();
		     }     
		 }, 300);
 
		sendButton=(Button)findViewById(R.id.sendButton);
		sendButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				HttpsClientNote.commentNote(ReplyActivity.this, userid, id, userid, commentEditText.getText().toString(), 
						new WQUIResponseHandler<BaseResult<?>>(ReplyActivity.this) {
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String arg2, BaseResult<?> result) {
								super.onSuccess(arg0, arg1, arg2, result);
								if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS
										.getCode()) {
									Toast.makeText(ReplyActivity.this, "评论成功！", Toast.LENGTH_SHORT)
									.show();
									Intent dataInent = new Intent();
									dataInent.putExtra("position", position);
									Comment comment = new Comment();
									// The text is read from the field again when the response
									// arrives, so the comment holds whatever the field contains at
									// that moment.
									comment.setComment(commentEditText.getText().toString());
									// The sender comes from the logged-in user in HttpsClient, and
									// the receiver from the userid and username extras.
									comment.setFromuserid(HttpsClient.getUser().getUserid());
									comment.setFromusername(HttpsClient.getUser().getName());
									comment.setTouserid(userid);
									comment.setTousername(username);
									dataInent.putExtra("comment", comment);
									// The caller gets RESULT_OK with the "position" and "comment"
									// extras only on success; other outcomes keep the screen open.
									ReplyActivity.this.setResult(
											Activity.RESULT_OK,
											dataInent);
									ReplyActivity.this.finish();
								} else {
									Toast.makeText(ReplyActivity.this, "发送失败！",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									Throwable arg2, String arg3,
									BaseResult<?> arg4) {
								super.onFailure(arg0, arg1, arg2, arg3, arg4);
								Toast.makeText(ReplyActivity.this, "发送失败！",
										Toast.LENGTH_SHORT).show();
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
	public void onSizeChange(boolean flag, int w, int h) {
		// Both branches reset the layout's padding to zero, so the flag does not change the
		// result.
		if (flag) {
			inputMethodLayout.setPadding(0, 0, 0, 0);
		} else {

			inputMethodLayout.setPadding(0, 0, 0, 0);

		}

	}
}
