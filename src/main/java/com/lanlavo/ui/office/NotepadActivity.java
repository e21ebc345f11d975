/*
 * A single-field input screen posts its text in one of two ways, chosen by the "type" extra: "1"
 * sends it as a comment on a note through commentNote, and "2" sends it as a note entry through
 * articleMark. onCreate reads the caller's extras, focuses the field and opens the keyboard after
 * a delay. The send button checks that the text is not empty and starts the request. On a success
 * code the screen returns RESULT_OK with a result intent and finishes; a failure code or a failed
 * request only shows a toast and leaves the screen open.
 */
package com.lanlavo.ui.office;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanlavo.R;
import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientNote;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Comment;
import com.lanlavo.model.Note;
import com.lanlavo.util.InputMethodRelativeLayout;
import com.lanlavo.util.WQUIResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 记事评论（type 1）与记事输入（type 2）页面
 * 
 */
public class NotepadActivity extends Activity implements InputMethodRelativeLayout.OnSizeChangedListenner{
	private EditText commentEditText;
	private Button sendButton;
	private String id;
	private String type;
	private Note note;
	private String userId;
	private int position;
	private InputMethodRelativeLayout inputMethodLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notepad);
		id = this.getIntent().getStringExtra("id");
		type = this.getIntent().getStringExtra("type");
		userId = this.getIntent().getStringExtra("userid");
		// Defaults to -1 when the caller sent no position; it is echoed back unchanged in both
		// result intents so the caller can tell which entry to update.
		position = this.getIntent().getIntExtra("position", -1);
		commentEditText = (EditText)findViewById(R.id.commentEditText);
		commentEditText.requestFocus();
		if("1".equals(type)){
			commentEditText.setHint("评论");
			// The note is only read for type 1, and only the type-1 success path dereferences it,
			// for the recipient fields of the Comment.
			note = (Note)this.getIntent().getSerializableExtra("note");
		}else if("2".equals(type)){
			commentEditText.setHint("记事");
		}
		inputMethodLayout = (InputMethodRelativeLayout) findViewById(R.id.teset);
		// Registers this activity for the layout's size-change callbacks, handled by onSizeChange.
		inputMethodLayout.setOnSizeChangedListenner(this);
		 // The keyboard is requested 300 ms later, from a timer thread, because asking while the
		 // window is still being laid out may not open it; the task then cancels the timer, which
		 // ends its thread.
		 final Timer timer = new Timer();    
		 timer.schedule(new TimerTask()    
		 {    
		 @Override    
		 public void run()    
		 {    
			InputMethodManager inputManager = (InputMethodManager)commentEditText.getContext().    
		         getSystemService(Context.INPUT_METHOD_SERVICE);    
		         inputManager.showSoftInput(commentEditText, 0);     
		         timer.cancel();
		 }    
		 },    
		 300); //延迟300毫秒显示软键盘	
		sendButton = (Button)findViewById(R.id.sendButton);
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// TextUtils.isEmpty is true for zero-length text, so no request is sent then; text
				// of only spaces still passes and is sent.
				if(TextUtils.isEmpty(commentEditText.getText())){
					Toast.makeText(NotepadActivity.this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
				}else{
					if("1".equals(type)){
						// The fourth argument is sent as an empty string on this path.
						HttpsClientNote.commentNote(NotepadActivity.this, userId,id, "", commentEditText.getText().toString(),
								new WQUIResponseHandler<BaseResult<?>>(NotepadActivity.this){
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, String content,
											BaseResult<?> resultData) {
										super.onSuccess(statusCode, headers, content, resultData);
										// Only a matching success code returns a result; any other
										// code keeps the screen open with a toast.
										if(resultData.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()){
											Intent dataInent = new Intent();
											dataInent.putExtra("position", NotepadActivity.this.position);
											// The returned Comment is built locally from the sent
											// text, the current user from HttpsClient.getUser()
											// and the note's author, not read from the response.
											Comment comment = new Comment();
											comment.setComment(commentEditText.getText().toString());
											comment.setFromuserid(HttpsClient.getUser().getUserid());
											comment.setFromusername(HttpsClient.getUser().getName());
											comment.setTouserid(note.getUserid());
											comment.setTousername(note.getName());
											dataInent.putExtra("comment", comment);
											setResult(RESULT_OK, dataInent);
											NotepadActivity.this.finish();
										}else{
											Toast.makeText(NotepadActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
										}
									}
									@Override
									public void onFailure(int statusCode,
											Header[] headers, Throwable arg2,
											String content,
											BaseResult<?> resultData) {
										super.onFailure(statusCode, headers, arg2, content, resultData);
										Toast.makeText(NotepadActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
									}
									// Overriding onStart with an empty body replaces whatever the
									// base handler does when the request starts.
									@Override
									public void onStart() {}
									@Override
									public String tipText() {
										return "加载中...";
									}
						});
					}else if("2".equals(type)){
						HttpsClientNote.articleMark(NotepadActivity.this, userId, id, commentEditText.getText().toString(),
								new WQUIResponseHandler<BaseResult<?>>(NotepadActivity.this){
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, String content,
											BaseResult<?> resultData) {
										super.onSuccess(statusCode, headers, content, resultData);
										if(resultData.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()){
											Intent dataInent = new Intent();
											// Formatted as "name:text"; for example, user "Li"
											// sending "done" yields "Li:done", and fromComment
											// marks the result as coming from this screen.
											dataInent.putExtra("noteContent", HttpsClient.getUser().getName()+":"+commentEditText.getText().toString());
											dataInent.putExtra("fromComment", true);
											dataInent.putExtra("position", NotepadActivity.this.position);
											setResult(RESULT_OK, dataInent);
											NotepadActivity.this.finish();
										}else{
											Toast.makeText(NotepadActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
										}
									}
									@Override
									public void onFailure(int statusCode,
											Header[] headers, Throwable arg2,
											String content,
											BaseResult<?> resultData) {
										super.onFailure(statusCode, headers, arg2, content, resultData);
										Toast.makeText(NotepadActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
									}
									@Override
									public void onStart() {}
									@Override
									public String tipText() {
										return "加载中...";
									}
						});
					}
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		NotepadActivity.this.finish();
	}
	@Override
	public void onSizeChange(boolean flag, int w, int h) { 
        // Both branches set zero padding, so the padding ends up the same whatever flag, w and h
        // are.
        if (flag) {
        	inputMethodLayout.setPadding(0, 0, 0, 0);
        } else {
        	inputMethodLayout.setPadding(0, 0, 0, 0);
        }
	}
}
