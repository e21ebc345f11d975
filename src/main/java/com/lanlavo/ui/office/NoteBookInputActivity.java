/*
 * Shows an input screen that posts either a comment on a note or a note on an article, chosen by
 * the "type" extra, and returns the outcome to the caller. onCreate reads the article id, type,
 * user id, list position and, for comments, the Note from the launching Intent, then focuses the
 * text box and opens the soft keyboard after a delay. The send button checks the text and calls
 * HttpsClientNote.commentNote or articleMark. On a success code it packs a result Intent with
 * RESULT_OK and finishes; any other code or a failed request shows a toast and keeps the screen
 * open.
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
 * CLass note: 笔记文章评论页。
 * <p/>
 */
public class NoteBookInputActivity extends Activity implements InputMethodRelativeLayout.OnSizeChangedListenner {

    private String id;//文章Id
    private String type; //区分评论（type:1）/笔记（type:2）

    private String userId; //用户Id

    /**
     * Defaults to -1 when the launcher passes no position; it is only echoed back in the result
     * Intent, so the caller can update that row.
     */
    private int position;//笔记本item的位置

    private EditText commentEditText; //评论/笔记内容

    private Button sendButton; //发送评论/笔记按钮

    /**
     * Only read from the Intent when type is "1"; the comment result takes the note author's user
     * id and name from it as the reply target.
     */
    private Note note;//当前笔记本页面的笔记实体

    private InputMethodRelativeLayout imrll;//键盘上推下移布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notepad);
        id = this.getIntent().getStringExtra("id");
        type = this.getIntent().getStringExtra("type");
        userId = this.getIntent().getStringExtra("userid");
        position = this.getIntent().getIntExtra("position", -1);
        commentEditText = (EditText) findViewById(R.id.commentEditText);
        commentEditText.requestFocus();
        // A type other than "1" or "2" leaves the hint unset, and the send button then posts
        // nothing, because onClick has no branch for it.
        if (("1").equals(type)) {//type:评论1
            commentEditText.setHint("评论");
            note = (Note) this.getIntent().getSerializableExtra("note");
        } else if (("2").equals(type)) {//type:笔记页面2
            commentEditText.setHint("笔记");
        }
        imrll = (InputMethodRelativeLayout) findViewById(R.id.teset);
        imrll.setOnSizeChangedListenner(this);
        // A 300 ms delay gives the window time to attach before showSoftInput is called; an
        // immediate call during onCreate may not show the keyboard. The Timer runs the task on its
        // own background thread, which ends when the task cancels the Timer.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(commentEditText, 0);
                timer.cancel();
            }
        },300);
        sendButton = (Button) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty only rejects null or zero-length text, so text made of spaces
                // is still sent.
                if (TextUtils.isEmpty(commentEditText.getText())) {
                    Toast.makeText(NoteBookInputActivity.this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (("1").equals(type)) {//评论发送
                    // Posts the text as a comment by userId on article id, with an empty string
                    // passed between the id and the text; the callbacks below handle the parsed
                    // BaseResult.
                    HttpsClientNote.commentNote(NoteBookInputActivity.this, userId, id, "", commentEditText.getText().
                            toString(), new WQUIResponseHandler<BaseResult<?>>(NoteBookInputActivity.this) {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResult<?>
                                result) {
                            super.onSuccess(statusCode, headers, responseString, result);
                            // Only the success code closes the screen. The new Comment is built
                            // locally, with the current user as sender and the note's author as
                            // receiver, and is returned with the list position, so the caller can
                            // show it without reloading.
                            if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
                                Intent dataInent = new Intent();
                                dataInent.putExtra("position", position);
                                Comment comment = new Comment();
                                comment.setComment(commentEditText.getText().toString());
                                comment.setFromuserid(HttpsClient.getUser().getUserid());
                                comment.setFromusername(HttpsClient.getUser().getName());
                                comment.setTouserid(note.getUserid());
                                comment.setTousername(note.getName());
                                dataInent.putExtra("comment", comment);
                                setResult(RESULT_OK, dataInent);
                                NoteBookInputActivity.this.finish();
                            } else {
                                Toast.makeText(NoteBookInputActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String
                                responseString, BaseResult<?> errorResult) {
                            super.onFailure(statusCode, headers, throwable, responseString, errorResult);
                            // A failed request keeps the typed text and the screen open, so the
                            // user can press send again.
                            Toast.makeText(NoteBookInputActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public String tipText() {
                            return "加载中...";
                        }
                    });

                } else if (("2").equals(type)) {//笔记发送
                    // Saves the text as a note by userId on article id; the handler follows the
                    // same success and failure pattern as the comment branch.
                    HttpsClientNote.articleMark(NoteBookInputActivity.this, userId, id, commentEditText.getText()
                            .toString(), new WQUIResponseHandler<BaseResult<?>>(NoteBookInputActivity.this) {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString,
                                              BaseResult<?> result) {
                            super.onSuccess(statusCode, headers, responseString, result);
                            if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
                                Intent dataInent = new Intent();
                                // The returned text carries the current user's name as a prefix;
                                // for example, user Tom typing "good" returns "Tom:good", with
                                // fromComment true and the list position alongside.
                                dataInent.putExtra("noteContent", HttpsClient.getUser().getName() + ":" +
                                        commentEditText.getText().toString());
                                dataInent.putExtra("fromComment", true);
                                dataInent.putExtra("position", position);
                                setResult(RESULT_OK, dataInent);
                                NoteBookInputActivity.this.finish();
                            } else {
                                Toast.makeText(NoteBookInputActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String
                                responseString, BaseResult<?> errorResult) {
                            super.onFailure(statusCode, headers, throwable, responseString, errorResult);
                            Toast.makeText(NoteBookInputActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public String tipText() {
                            return "加载中...";
                        }
                    });

                }

            }
        });

    }

    /**
     * 返回按钮点击事件重写
     */
    @Override
    public void onBackPressed() {
        // Leaving by back sets no result, so the caller receives RESULT_CANCELED with no data.
        super.onBackPressed();
        finish();// 关闭这个activity
    }

    @Override
    public void onSizeChange(boolean showing, int w, int h) {
        // Both branches set zero padding, so the layout keeps no padding whether the keyboard is
        // shown or hidden.
        if (showing == true) {//键盘弹出
            imrll.setPadding(0, 0, 0, 0);
        } else {
            imrll.setPadding(0, 0, 0, 0);//键盘收起
        }
    }

}
