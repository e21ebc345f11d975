/*
 * Wraps the note endpoints of the server. Each public method checks the shared config state
 * inherited from HttpsClient (the list also checks login state), builds a RequestParams form with
 * an m action name and, when a user is present, its token, and posts it to a MODEL_URL address. An
 * anonymous JsonResponseHandler then turns the reply string into a Gson model for the caller's
 * UIResponseHandler, and several of these handlers also write the raw reply to a per-user file
 * through RecordFileUtils. A separate static trio (writeToFile, isCommentFileExists and
 * getCommentFromLocal) shares the record_file field to store a reply in one fixed file and read it
 * back as a NoteDataResponse.
 */
package com.lanlavo.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.response.NoteDataResponse;
import com.lanlavo.model.response.NoteDetailResponse;
import com.lanlavo.util.JsonResponseHandler;
import com.lanlavo.util.RecordFileUtils;
import com.lanlavo.util.UIResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class HttpsClientNote extends HttpsClient{	
	protected static final String TAG = "HttpsClientNote";
	
	/**
	 * writeToFile sets this and the two readers below use it; while it is null,
	 * isCommentFileExists returns false and getCommentFromLocal returns null.
	 */
	public static File record_file;

	/**
	 *  
	 * 功能：获取记事列表
	 * @param context
	 * @param mUIResponseHandler
	 *
	 */
	public static void getNoteList(final Context context, final String pagenum,final String userid,
			UIResponseHandler<NoteDataResponse> mUIResponseHandler ){
		// Unlike the other methods here, the list also needs login data; if either check fails,
		// nothing is posted and this method gives the handler no callback.
		if (!checkConfigData(context) || !checkLoginData(context)) {
			return;
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("m", "maparticlelist");
		// The token is added only when a user is present; otherwise the request goes out without
		// one.
		if(getUser()!=null){
			mRequestParams.put("token", getUser().getToken());
		}
		mRequestParams.put("userid", userid);
		mRequestParams.put("pagenum", pagenum);
		// pagenum is sent as given, and the caching below compares it with the exact string "1",
		// so page 1 is cached only when passed in that form.
		post(context,MODEL_URL.notelist,mRequestParams,new JsonResponseHandler<NoteDataResponse>(mUIResponseHandler){

			@Override
			protected NoteDataResponse parseResponse(String arg0,
					boolean arg1) throws Throwable {
				Log.v("lintao","qiming ****获取记事===="+arg0);
				// The file is named after userid, so each user has one file; addNoteList,
				// sendNoteList, commentNote and articleMark write their replies to this same path.
				String path = context.getFilesDir()+"/" + userid;
				Gson gson = new Gson();
				// Parse before caching, so malformed JSON throws before the file is overwritten
				// and the old cache is kept. Only page 1 is cached: the list opens on it.
				NoteDataResponse result = gson.fromJson(arg0, NoteDataResponse.class);
				if ("1".equals(pagenum)) RecordFileUtils.writeToFile(path, arg0);
				return result;
			}
			
		});
		
	}
	
	/**
	 * 添加记事
	 * @param context
	 * @param userid
	 * @param time
	 * @param content
	 * @param Repeat	重复
	 * @param Lock		私密
	 * @param userIds	 用，隔开的ID
	 * @param pic1Path
	 * @param pic2Path
	 * @param pic3Path
	 * @param audioPath	音频文件
	 * @param videoPath	视频文件
	 * @param mUIResponseHandler
	 */
	public static void addNoteList(final Context context, final String userid,String time,String content,
			String Repeat, String Lock,String userIds,String pic1Path,String pic2Path,String pic3Path,String audioPath,
			String videoPath, UIResponseHandler<BaseResult<?>> mUIResponseHandler){
		
		// Only the config check runs here, not the login check that getNoteList adds.
		if (!checkConfigData(context)) {
			return;
		}
		final String  path = context.getFilesDir()+"/" + userid; 
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("m", "articleadd");
		if(getUser()!=null){
			mRequestParams.put("token", getUser().getToken());
		}
		mRequestParams.put("time", time);
		mRequestParams.put("content", content);
		mRequestParams.put("Repeat", Repeat);
		mRequestParams.put("Lock", Lock);
		mRequestParams.put("userids", userIds);
		// Each attachment is opened in its own try. A missing file is only logged and that field
		// is left out, while the other attachments and the request still go ahead; null or empty
		// paths are skipped by TextUtils.isEmpty.
		try {
			if((!TextUtils.isEmpty(pic1Path))){
				File pic1 = new File(pic1Path);
				mRequestParams.put("pic1",new FileInputStream( pic1));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			if((!TextUtils.isEmpty(pic2Path))){
				File pic2 = new File(pic2Path);
				mRequestParams.put("pic2",new FileInputStream( pic2));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			if((!TextUtils.isEmpty(pic3Path))){
				File pic3 = new File(pic3Path);
				mRequestParams.put("pic3",new FileInputStream( pic3));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			if((!TextUtils.isEmpty(audioPath))){
				File audio = new File(audioPath);
				mRequestParams.put("audio",new FileInputStream( audio));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			if((!TextUtils.isEmpty(videoPath))){
				File video = new File(videoPath);
				mRequestParams.put("video",new FileInputStream( video));
				
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Opened attachments travel as stream parts of the posted form.
		post(context,MODEL_URL.articleadd,mRequestParams,new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler){

			@Override
			protected BaseResult<?> parseResponse(String arg0, boolean arg1)
					throws Throwable {
				// The raw reply is written before Gson parses it, so even a reply that fails to
				// parse replaces the user's file.
				Gson gson = new Gson();
				//保存数据
				RecordFileUtils.writeToFile(path, arg0);
				BaseResult result = gson.fromJson(arg0, BaseResult.class);
				return result;
			}
			
		});
		
	}

	
	
	/**
	 * 重新发送记事
	 */
	public static void sendNoteList(final Context context, final String userid,String time,String content,
			String Repeat, String Lock,String userIds,String pic1Path,String pic2Path,String pic3Path,String audioPath,
			String videoPath, UIResponseHandler<BaseResult<?>> mUIResponseHandler){
		
		if (!checkConfigData(context)) {
			return;
		}
		final String  path = context.getFilesDir()+"/" + userid; 
		RequestParams mRequestParams = new RequestParams();
		// The resend form carries the same text fields as addNoteList under a different action
		// name.
		mRequestParams.put("m", "articleresend");
		if(getUser()!=null){
			mRequestParams.put("token", getUser().getToken());
		}
		mRequestParams.put("time", time);
		mRequestParams.put("content", content);
		mRequestParams.put("Repeat", Repeat);
		mRequestParams.put("Lock", Lock);
		mRequestParams.put("userids", userIds);
		// Here each non-empty path is sent as a plain string field with a Url suffix instead of an
		// opened file stream, so no local file is read and nothing is dropped for a missing file.
		if((!TextUtils.isEmpty(pic1Path))){
			mRequestParams.put("pic1Url", pic1Path);
		}
		if((!TextUtils.isEmpty(pic2Path))){
			mRequestParams.put("pic2Url", pic2Path);
		}
		if((!TextUtils.isEmpty(pic3Path))){
			mRequestParams.put("pic3Url", pic3Path);
		}
		if((!TextUtils.isEmpty(audioPath))){
			mRequestParams.put("audioUrl", audioPath);
		}
		if((!TextUtils.isEmpty(videoPath))){
			mRequestParams.put("videoUrl", videoPath);
			
		}
		post(context,MODEL_URL.articleresend,mRequestParams,new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler){

			@Override
			protected BaseResult<?> parseResponse(String arg0, boolean arg1)
					throws Throwable {
				Log.e(HttpsClientNote.TAG,"qiming *********发布记事结果=" + arg0);
				// As in addNoteList, the file write comes before parsing, so an unparseable reply
				// still overwrites the user's file.
				Gson gson = new Gson();
				//保存数据
				RecordFileUtils.writeToFile(path, arg0);
				BaseResult result = gson.fromJson(arg0, BaseResult.class);
				return result;
			}
			
		});
		
	}
	
	
	
	
	
	/**
	 *得到记事详情 
	 */
	public static void getNoteDetail(Context context, String id,
			UIResponseHandler<NoteDetailResponse> mUIResponseHandler ) {
		
		if (!checkConfigData(context)) {
			return;
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("m", "articledetail");
		if(getUser()!=null){
			mRequestParams.put("token", getUser().getToken());
		}
		mRequestParams.put("id", id);
		post(context,MODEL_URL.articledetail,mRequestParams,new JsonResponseHandler<NoteDetailResponse>(mUIResponseHandler){

			@Override
			protected NoteDetailResponse parseResponse(String arg0,
					boolean arg1) throws Throwable {
				Log.i(HttpsClientNote.TAG, arg0);
				// Detail replies are only parsed, never stored.
				Gson gson = new Gson();
				NoteDetailResponse result = gson.fromJson(arg0,
						NoteDetailResponse.class);
				return result;
			}
			
		});
		
	}


	/**
	 * 
	 * 功能：按条件搜索记事列表
	 * @param context
	 * @param key
	 * @param mUIResponseHandler
	 */
	public static void getSearchNoteList(Context context, String key,String pagenum,
			UIResponseHandler<NoteDataResponse> mUIResponseHandler ) {
		
		if (!checkConfigData(context)) {
			return;
		}
		
		// Search results are never cached, whatever the page.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("m", "articlesearch");
		if(getUser()!=null){
			mRequestParams.put("token", getUser().getToken());
		}
		mRequestParams.put("key", key);
		mRequestParams.put("pagenum", pagenum);
		
		post(context,MODEL_URL.articlesearch,mRequestParams,new JsonResponseHandler<NoteDataResponse>(mUIResponseHandler){

			@Override
			protected NoteDataResponse parseResponse(String arg0,
					boolean arg1) throws Throwable {
				Gson gson = new Gson();
				NoteDataResponse result = gson.fromJson(arg0, NoteDataResponse.class);
				return result;
			}
			
		});
	}
	
	
	/**
	 * 
	 * 功能：评论记事详情
	 * @param context
	 * @param id
	 * @param touserid
	 * @param mUIResponseHandler
	 */
	public static void commentNote(final Context context,final String userid, String id,String touserid,String content,
			UIResponseHandler<BaseResult<?>> mUIResponseHandler ) {
		
		if (!checkConfigData(context)) {
			return;
		}
		
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("m", "articlecomment");
		if(getUser()!=null){
			mRequestParams.put("token", getUser().getToken());
		}
		mRequestParams.put("id", id);
		// touserid is optional: a null or empty value leaves the field out, while id, userid and
		// Comment are always put.
		if(!TextUtils.isEmpty(touserid)){
			mRequestParams.put("touserid", touserid);
		}
		mRequestParams.put("userid", userid);
		mRequestParams.put("Comment", content);
		
		Log.e("Tag", "qiming *****url ===" + MODEL_URL.articlecomment);
		
		
		post(context,MODEL_URL.articlecomment,mRequestParams,new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler){

			@Override
			protected BaseResult<?> parseResponse(String arg0,
					boolean arg1) throws Throwable {
				Gson gson = new Gson();
				Log.e("httpsclientnote", "qiming ***********the response===" + arg0);
				//保存数据
				String  path = context.getFilesDir()+"/" + userid;
				// Written before parsing, so the user's file takes this reply even if Gson then
				// throws.
				RecordFileUtils.writeToFile(path, arg0);
				BaseResult result = gson.fromJson(arg0, BaseResult.class);
				
				return result;
			}
			
		});
		
		
	}
	
	/**
	 * 
	 * 功能：设置记事的状态
	 * @param context
	 * @param id
	 * @param status
	 * @param mUIResponseHandler
	 */
	public static void ModifyNoteStatus(Context context,String id,String status,
			UIResponseHandler<BaseResult<?>> mUIResponseHandler ) {
		if (!checkConfigData(context)) {
			return;
		}
		
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("m", "articlestatuschange");
		if(getUser()!=null){
			mRequestParams.put("token", getUser().getToken());
		}
		// id and status are passed through as given; the reply is parsed but not stored.
		mRequestParams.put("id", id);
		mRequestParams.put("status", status);
		post(context,MODEL_URL.articlestatuschange,mRequestParams,new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler){

			@Override
			protected BaseResult<?> parseResponse(String arg0,
					boolean arg1) throws Throwable {
				Log.i(HttpsClientNote.TAG, arg0);
				Gson gson = new Gson();
				BaseResult result = gson.fromJson(arg0, BaseResult.class);
				return result;
			}
			
		});
	}
	
	
	/**记事的点赞
	 * @param context
	 * @param id
	 * @param mUIResponseHandler
	 */
	public static void articleParise(Context context,String id,
			UIResponseHandler<BaseResult<?>> mUIResponseHandler ) {
		if (!checkConfigData(context)) {
			return;
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("m", "articlepraise");
		if(getUser()!=null){
			mRequestParams.put("token", getUser().getToken());
		}
		// Only the note id and, when present, the token are sent; the reply is not cached.
		mRequestParams.put("id", id);
		post(context,MODEL_URL.articlepraise,mRequestParams,new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler){

			@Override
			protected BaseResult<?> parseResponse(String arg0,
					boolean arg1) throws Throwable {
				Log.i(HttpsClientNote.TAG, arg0);
				Gson gson = new Gson();
				BaseResult result = gson.fromJson(arg0, BaseResult.class);
				return result;
			}
			
		});
	}


	/**
	 * 功能：评论记事
	 * @param context
	 * @param id
	 * @param mark
	 * @param mUIResponseHandler
	 */
	public static void articleMark(final Context context,final String userid, String id,String mark,
			UIResponseHandler<BaseResult<?>> mUIResponseHandler ) {
		if (!checkConfigData(context)) {
			return;
		}	
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("m", "articlemark");
		if(getUser()!=null){
			mRequestParams.put("token", getUser().getToken());
		}
		mRequestParams.put("id", id);
		mRequestParams.put("userid", userid);
		mRequestParams.put("mark", mark);
		
		post(context,MODEL_URL.articlemark,mRequestParams,new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler){

			@Override
			protected BaseResult<?> parseResponse(String arg0,
					boolean arg1) throws Throwable {
				Log.e(HttpsClientNote.TAG, "qiming ********评论的结果：==" + arg0);
				String  path = context.getFilesDir()+"/" + userid;
				Gson gson = new Gson();
				// Parsing comes first here, so malformed JSON throws before the file is touched
				// and its old content stays.
				BaseResult result = gson.fromJson(arg0, BaseResult.class);
				//保存数据
				RecordFileUtils.writeToFile(path, arg0);
				
				return result;
			}
			
		});
		
	}


	/**
	 * Writes content to one fixed record_data file shared by every user, unlike the per-userid
	 * files above, and points record_file at it so the readers can find it. A failure in
	 * createNewFile propagates as IOException, while open or write errors are only logged.
	 * getBytes uses the platform default charset, which is UTF-8 on Android and matches the UTF-8
	 * decode in getCommentFromLocal.
	 */
	public static void writeToFile(Context context, String content) throws IOException {
		String record_file_path = context.getFilesDir()+"/" + "record_data";  
		record_file = new File(record_file_path);
		if(!record_file.exists()){
			record_file.createNewFile();
		}
		try {
			// Opening the stream truncates the file, so each call replaces the whole content;
			// finally closes the stream even if write throws.
			FileOutputStream fout = new FileOutputStream(record_file_path);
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
	 * Returns true only when record_file has been set and that file is still on disk.
	 */
	public static boolean isCommentFileExists(){
		if(record_file != null && record_file.exists()){
			return true;
		}else{
			return false;
		}
	}
	
	public static NoteDataResponse getCommentFromLocal(){
		String res="";
		try{
			// The whole file is read in one call sized by available() and decoded as UTF-8. If
			// record_file is null or reading fails, the exception is logged and res keeps its
			// initial value, so null is returned.
			FileInputStream fin = new FileInputStream(record_file.toString());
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
      	NoteDataResponse response = null;
      	if(res != ""){
      		// Gson throws JsonSyntaxException on malformed text; nothing here catches it, so it
      		// reaches the caller.
      		Gson gson = new Gson();
      		response = gson.fromJson(res, NoteDataResponse.class);
      	}
      	return response;
     }
}
