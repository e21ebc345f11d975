/*
 * Wraps the notice endpoints. Each method checks the inherited config state, fills a RequestParams
 * form with an m action name plus the token when a user is present, and posts it to a MODEL_URL
 * address through an anonymous JsonResponseHandler, which parses the reply with Gson for the
 * caller's handler. Page 1 of the list and the publish reply are both saved into one fixed
 * notice_data file by writeToFile, which also sets the shared notice_file field.
 * isNoticeFileExists and getNoticeFromLocal read through that field to serve the stored list.
 */
package com.lanlavo.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.response.NoticeDataResponse;
import com.lanlavo.model.response.NoticeDetailResponse;
import com.lanlavo.util.JsonResponseHandler;
import com.lanlavo.util.UIResponseHandler;
import com.lanlavo.util.WQUIResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class HttpsClientNotice extends HttpsClient{
	protected static final String TAG = "HttpsClientNotice";
	
	/**
	 * Set at the app's start (WQApplication) and by writeToFile, so a restart finds the file kept
	 * on disk. A login of another account (HttpsClientUserInfo.bind) deletes the file.
	 */
	public static File notice_file;
	/**
	 *  
	 * 功能：获取公告列表
	 * @param context
	 * @param mUIResponseHandler
	 *
	 */
	public static void getNoticeList(final Context context, final String pagenum,
			UIResponseHandler<NoticeDataResponse> mUIResponseHandler ){
		// Only the config check guards the list; no login check runs.
		if (!checkConfigData(context)) {
			return;
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("m", "mapnoticelist");
		if(getUser()!=null){
			mRequestParams.put("token", getUser().getToken());
		}
		mRequestParams.put("pagenum", pagenum);
		post(context,MODEL_URL.bulletinlist,mRequestParams,new JsonResponseHandler<NoticeDataResponse>(mUIResponseHandler){

			@Override
			protected NoticeDataResponse parseResponse(String arg0,
					boolean arg1) throws Throwable {
				//解析数据，并将第1页保存在本地
				if ("1".equals(pagenum)) HttpsClientNotice.writeToFile(context, arg0);
				// The write comes before parsing, so a page-1 reply that Gson rejects still
				// replaces the stored file, and an IOException from writeToFile stops parsing
				// altogether.
				Gson gson = new Gson();
				NoticeDataResponse result = gson.fromJson(arg0, NoticeDataResponse.class);
				return result;
			}
			
		});
		
	}
	
	
	/**
	 *得到公告详情 
	 */
	public static void getNoticeDetail(Context context, String id,
			UIResponseHandler<NoticeDetailResponse> mUIResponseHandler ) {
		
		if (!checkConfigData(context)) {
			return;
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("m", "noticedetail");
		if(getUser()!=null){
			mRequestParams.put("token", getUser().getToken());
		}
		mRequestParams.put("id", id);
		post(context,MODEL_URL.noticedetail,mRequestParams,new JsonResponseHandler<NoticeDetailResponse>(mUIResponseHandler){

			@Override
			protected NoticeDetailResponse parseResponse(String arg0,
					boolean arg1) throws Throwable {
				Log.i(HttpsClientNotice.TAG, arg0);
				Log.v("lintao",arg0);
				Gson gson = new Gson();
				NoticeDetailResponse result = gson.fromJson(arg0, NoticeDetailResponse.class);
				return result;
			}
			
		});
		
	}


	/**
	 * 发布公告
	 * @param context
	 * @param userids
	 * @param title
	 * @param content
	 * @param FilePath
	 * @param mUIResponseHandler
	 */
	public static void addNoticeDetail(final Context context,String userids,
			String title, String content,String FilePath,
			WQUIResponseHandler<BaseResult<?>> mUIResponseHandler ) {
		
		if (!checkConfigData(context)) {
			return;
		}
		
		
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("m", "noticeadd");
		if(getUser()!=null){
			mRequestParams.put("token", getUser().getToken());
		}
		mRequestParams.put("userids", userids);
		mRequestParams.put("title", title);
		mRequestParams.put("content", content);
		// One optional attachment is sent as pic1; if the file is missing, that is logged and the
		// notice is still posted without it.
		try {
			if((!TextUtils.isEmpty(FilePath))){
				File pic1 = new File(FilePath);
				mRequestParams.put("pic1",new FileInputStream( pic1));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		post(context,MODEL_URL.noticeadd,mRequestParams,new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler){

			@Override
			protected BaseResult<?> parseResponse(String arg0,
					boolean arg1) throws Throwable {
				// The publish reply overwrites notice_data, the same file that holds the stored
				// page-1 list, until the next page-1 fetch rewrites it.
				HttpsClientNotice.writeToFile(context, arg0);
				Gson gson = new Gson();
				BaseResult result = gson.fromJson(arg0, BaseResult.class);
				return result;
			}
			
		});
	}


	/**
	 * 查询公告列表
	 * @param context
	 * @param key:搜索关键词
	 * @param pagenum:页码
	 * @param mUIResponseHandler
	 */
	public static void searchNotice(Context context, String key,String pagenum,
			UIResponseHandler<NoticeDataResponse> mUIResponseHandler ) {
		
		if (!checkConfigData(context)) {
			return;
		}
		
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("m", "noticesearch");
		if(getUser()!=null){
			mRequestParams.put("token", getUser().getToken());
		}
		mRequestParams.put("pagenum", pagenum);
		mRequestParams.put("key", key);
		
		post(context,MODEL_URL.noticesearch,mRequestParams,new JsonResponseHandler<NoticeDataResponse>(mUIResponseHandler){

			@Override
			protected NoticeDataResponse parseResponse(String arg0,
					boolean arg1) throws Throwable {
				// Search pages are parsed only, never written to notice_data.
				Gson gson = new Gson();
				NoticeDataResponse result = gson.fromJson(arg0, NoticeDataResponse.class);
				return result;
			}
			
		});
		
	}
	
	/**
	 * 将获取到的数据保存在本地，以供离线访问
	 * @param context
	 * @param content
	 * @throws IOException 
	 */
	public static void writeToFile(Context context, String content) throws IOException {
		// This one file name is shared by every account. A failure in createNewFile propagates,
		// while open or write errors are only logged; opening the stream truncates any earlier
		// content.
		String notice_file_path = context.getFilesDir()+"/" + "notice_data";  
		notice_file = new File(notice_file_path);
		if(!notice_file.exists()){
			notice_file.createNewFile();
		}
		try {
			FileOutputStream fout = new FileOutputStream(notice_file_path);
			byte [] bytes = content.getBytes();   
			try {
				fout.write(bytes); 
			} finally {
				fout.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Depends on notice_file having been set, so a file on disk is treated as absent while the
	 * field is still null.
	 */
	public static boolean isNoticeFileExists(){
		if(notice_file != null && notice_file.exists()){
			return true;
		}else{
			return false;
		}
	}
	
	public static NoticeDataResponse getNoticeFromLocal(){
		String res="";
		try{
			// If notice_file is null or reading fails, the exception is logged and res keeps its
			// initial value, so null is returned; malformed stored JSON makes Gson throw to the
			// caller.
			FileInputStream fin = new FileInputStream(notice_file.toString());
			try {
			int length = fin.available();   
            byte [] buffer = new byte[length];      
            fin.read(buffer);   
            res = EncodingUtils.getString(buffer, "UTF-8");
			} finally {
				fin.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
        
       //解析本地缓存的数据
      	NoticeDataResponse response = null;
      	if(res != ""){
      		Gson gson = new Gson();
      		response = gson.fromJson(res, NoticeDataResponse.class);
      	}
      	return response;
     }

}
