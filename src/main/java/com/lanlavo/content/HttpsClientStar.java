/*
 * Sends star-comment requests through the inherited post helper and keeps a disk copy of the
 * comment-words reply. Each request method first passes checkConfigData. It then builds
 * RequestParams with an "m" action name, plus the token when a user is logged in, and parses the
 * reply with a fresh Gson into the type its handler expects. getCommentList passes every reply
 * string to writeToFile, which also assigns comment_file. isCommentFileExists and
 * getCommentFromLocal read that static field, so they only see the cache once it has been
 * assigned.
 */
package com.lanlavo.content;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.response.StarCommentListResponse;
import com.lanlavo.model.response.StarListResponse;
import com.lanlavo.util.JsonResponseHandler;
import com.lanlavo.util.UIResponseHandler;
import com.lanlavo.util.WQUIResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class HttpsClientStar extends HttpsClient {

    /**
     * Set at the app's start (WQApplication) and by writeToFile, so a restart finds the file kept
     * on disk.
     */
    public static File comment_file;

    //获取明星评论列表
    public static void getStarList(Context context, UIResponseHandler<StarListResponse> mUIResponseHandler) {
        if (!checkConfigData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m","starcommentlist");
        // The token is optional here. With no user the request still goes out, carrying only the
        // action name.
        if(getUser() != null)
            mRequestParams.put("token", getUser().getToken());
        post(context, MODEL_URL.starcommentlist, mRequestParams, new JsonResponseHandler<StarListResponse>(mUIResponseHandler) {
            @Override
            protected StarListResponse parseResponse(String responseString, boolean isCache) throws Throwable {
                Gson gson = new Gson();
                StarListResponse result = gson.fromJson(responseString, StarListResponse.class);
                return result;
            }
        });
    }

    //获取评论列表
    public static void getCommentList(Context context, WQUIResponseHandler<StarCommentListResponse> mUIResponseHandler) {
        if (!checkConfigData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m","starcommentwords");
        if(getUser() != null)
            mRequestParams.put("token", getUser().getToken());
        post(context, MODEL_URL.starcommentwords, mRequestParams, new JsonResponseHandler<StarCommentListResponse>(mUIResponseHandler) {
            @Override
            protected StarCommentListResponse parseResponse(String responseString, boolean isCache) throws Throwable {
                // The raw reply is written before parsing, whatever the isCache flag says, so the
                // file holds the same JSON text that getCommentFromLocal later parses into this
                // class. An IOException from creating the file propagates out of parseResponse,
                // and the reply is then not parsed here.
                writeToFile(context,responseString);
                Gson gson = new Gson();
                StarCommentListResponse result = gson.fromJson(responseString, StarCommentListResponse.class);
                return result;
            }
        });
    }

    //评论
    public static void sendComment(Context context, String id,String content,WQUIResponseHandler<BaseResult<?>> mUIResponseHandler) {
        if (!checkConfigData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m","starcomment");
        if(getUser() != null)
            mRequestParams.put("token", getUser().getToken());
        mRequestParams.put("id", id);
        mRequestParams.put("content", content);
        post(context, MODEL_URL.starcomment, mRequestParams, new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {
            @Override
            protected BaseResult<?> parseResponse(String responseString, boolean isCache) throws Throwable {
                Gson gson = new Gson();
                // Gson is given the raw BaseResult class, so it has no type argument to apply to
                // any generic member; sendPraise parses its reply the same way.
                BaseResult result = gson.fromJson(responseString, BaseResult.class);
                return result;
            }
        });
    }

    //赞
    public static void sendPraise(Context context, String id, WQUIResponseHandler<BaseResult<?>> mUIResponseHandler) {
        if (!checkConfigData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m","praise");
        if(getUser() != null)
            mRequestParams.put("token", getUser().getToken());
        mRequestParams.put("id", id);
        post(context, MODEL_URL.praise, mRequestParams, new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {
            @Override
            protected BaseResult<?> parseResponse(String responseString, boolean isCache) throws Throwable {
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(responseString, BaseResult.class);
                return result;
            }
        });
    }

    public static void writeToFile(Context mContext, String content)throws IOException {
        String comment_file_path = mContext.getFilesDir() + "/star_comment";
        // Reassigned on every call, so after the first cached reply isCommentFileExists reports
        // the file for the rest of the process.
        comment_file = new File(comment_file_path);
        if (!comment_file.exists()) {
            comment_file.createNewFile();
        }
        try {
            // Opening without append truncates the old contents, so a successful write leaves only
            // the latest reply. Write and close errors are printed and swallowed, and the caller
            // never sees them.
            FileOutputStream fout = new FileOutputStream(comment_file_path);
            // getBytes() uses the platform default charset, which on Android is UTF-8, the same
            // charset getCommentFromLocal decodes with.
            byte[] bytes = content.getBytes();
            try {
                fout.write(bytes);
            } finally {
                fout.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isCommentFileExists() {
        // False while comment_file is unassigned, even if a star_comment file remains on disk.
        if (comment_file != null && comment_file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the read fails or yields no bytes. Calling it while comment_file is still
     * null throws a NullPointerException, which the catch turns into that null result.
     */
    public static StarCommentListResponse getCommentFromLocal() {
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(comment_file.toString());
            try {
            // On a freshly opened local file, available() gives the bytes left to read, which
            // sizes the buffer to the whole file. The count returned by read is not checked.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            } finally {
                fin.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (res == "") {
            return null;
        }
        // Content that is not valid JSON makes fromJson throw outside the try, so that exception
        // reaches the caller instead of a null result.
        Gson gson = new Gson();
        StarCommentListResponse response = gson.fromJson(res, StarCommentListResponse.class);
        return response;
    }
}
