/*
 * Sends the map-related requests. These fetch users for two longitude/latitude pairs (optionally
 * filtered by a search key), sign in at a place with up to three photos, add and delete map marks,
 * and report the device position. The user-list calls and uploadPostion pass checkBaseData and
 * read the token unguarded. signMap, delMark and markMap pass checkConfigData instead and add the
 * token only when getUser() is non-null. User-list replies have their abstract key renamed, then
 * are parsed by a Gson that skips ActiveAndroid Model fields. The other replies are parsed as
 * BaseResult, and uploadPostion has no caller handler at all.
 */
package com.lanlavo.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.Model;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.response.UserListResponse;
import com.lanlavo.util.ActiveAndroidStrategy;
import com.lanlavo.util.JsonResponseHandler;
import com.lanlavo.util.UIResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class HttpsClientMap extends HttpsClient {
	protected static final String TAG = "HttpsClientMap";

	/**
	 * 附近人
	 */
	public static void userlist(Context context, String lng1, String lat1,
			String lng2, String lat2, String pagenum,
			final UIResponseHandler<UserListResponse> mUIResponseHandler) {
		if (checkBaseData(context)) {
			RequestParams mRequestParams = new RequestParams();

			// Coordinates and page number go out as strings exactly as the caller formatted them;
			// nothing is parsed or range-checked here.
			mRequestParams.put("m", "mapnearby");
			mRequestParams.put("lng1", lng1);
			mRequestParams.put("lat1", lat1);
			mRequestParams.put("lng2", lng2);
			mRequestParams.put("lat2", lat2);
			mRequestParams.put("token", getUser().getToken());
			mRequestParams.put("pagenum", pagenum);

			post(context, MODEL_URL.mapnearby, mRequestParams,
					new JsonResponseHandler<UserListResponse>(
							mUIResponseHandler) {

						@Override
						protected UserListResponse parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							
							// abstract is a reserved word in Java, so no field can carry that
							// name; renaming the quoted key lets it map to a field named
							// _abstract. For example {"abstract":"hi"} becomes {"_abstract":"hi"}.
							// The replace works on raw text, so a quoted string value equal to
							// abstract is renamed too. The isEmpty guard skips null and "".
							if (!TextUtils.isEmpty(rawJsonData))
								rawJsonData = rawJsonData.replace(
										"\"abstract\"", "\"_abstract\"");
							// The exclusion strategy skips every field declared in the ActiveAndroid
							// Model class (its row id), so that id stays out of the mapping. No
							// whole type is skipped, as its first argument is null.
							Gson _gson = new GsonBuilder()
									.setExclusionStrategies(
											new ActiveAndroidStrategy(null,
													Model.class))
									.serializeNulls().create();
							// serializeNulls only changes how Gson writes JSON, so it has no
							// effect on this fromJson read.
							UserListResponse mBaseResult = _gson.fromJson(
									rawJsonData, UserListResponse.class);
							return mBaseResult;
						}
					});
		}
	}
	

	/**
	 * 地图搜索
	 */
	public static void seachrUserlist(Context context, String lng1, String lat1,
			String lng2, String lat2, String pagenum,String key,
			final UIResponseHandler<UserListResponse> mUIResponseHandler) {
		if (checkBaseData(context)) {
			RequestParams mRequestParams = new RequestParams();

			// Differs from userlist only in the action name, URL and the extra key parameter.
			mRequestParams.put("m", "mapsearch");
			mRequestParams.put("lng1", lng1);
			mRequestParams.put("lat1", lat1);
			mRequestParams.put("lng2", lng2);
			mRequestParams.put("lat2", lat2);
			mRequestParams.put("token", getUser().getToken());
			mRequestParams.put("key", key);
			mRequestParams.put("pagenum", pagenum);

			post(context, MODEL_URL.mapsearch, mRequestParams,
					new JsonResponseHandler<UserListResponse>(
							mUIResponseHandler) {

						@Override
						protected UserListResponse parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							// Logged before the rename, so the log shows the server's original
							// abstract key.
							Log.i(TAG, rawJsonData);
							if (!TextUtils.isEmpty(rawJsonData))
								rawJsonData = rawJsonData.replace(
										"\"abstract\"", "\"_abstract\"");
							Gson _gson = new GsonBuilder()
									.setExclusionStrategies(
											new ActiveAndroidStrategy(null,
													Model.class))
									.serializeNulls().create();
							UserListResponse mBaseResult = _gson.fromJson(
									rawJsonData, UserListResponse.class);
							return mBaseResult;
						}
					});
		}
	}
	

	/**
	 * 签到
	 */
	public static void signMap(Context context, String signType, String lng,
			String lat, String mark, String Img1, String Img2, String Img3,
			final UIResponseHandler<BaseResult<?>> mUIResponseHandler) {
		// Unlike the checkBaseData methods, this path tolerates a null user. The token is simply
		// left out and the request still goes out.
		if (checkConfigData(context)) {
			RequestParams mRequestParams = new RequestParams();

			mRequestParams.put("m", "mapsign");
			if (getUser() != null)
				mRequestParams.put("token", getUser().getToken());
			mRequestParams.put("lng", lng);
			mRequestParams.put("lat", lat);
			mRequestParams.put("mark", mark);
			mRequestParams.put("signType", signType);

			// One try covers all three images. If the Img1 path names no existing file, the
			// exception skips Img2 and Img3 as well, and only the image puts that already
			// succeeded stay in the request.
			try {
				// isEmpty treats null and "" alike, so unused photo slots add no part to the
				// request.
				if (!TextUtils.isEmpty(Img1)) {
					mRequestParams.put("Img1",
							new File(Img1));
				}
				if (!TextUtils.isEmpty(Img2)) {
					mRequestParams.put("Img2",
							new File(Img2));
				}
				if (!TextUtils.isEmpty(Img3)) {
					mRequestParams.put("Img3",
							new File(Img3));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// Posted even after a FileNotFoundException, carrying the text fields and whatever
			// images were added before it.
			post(context, MODEL_URL.mapsign, mRequestParams,
					new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {

						@Override
						protected BaseResult<?> parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							Log.i(TAG, rawJsonData);
							Gson gson = new Gson();
							BaseResult<?> mBaseResult = gson.fromJson(rawJsonData,
									BaseResult.class);
							return mBaseResult;
						}
					});
		}
	}

	/**
	 * 删除报事
	 */
	public static void delMark(Context context, String id,
			final UIResponseHandler<BaseResult<?>> mUIResponseHandler) {
		if (checkConfigData(context)) {
			RequestParams mRequestParams = new RequestParams();

			mRequestParams.put("m", "mapmarkdelete");
			// Same optional-token rule as signMap; the mark is named only by id.
			if (getUser() != null)
				mRequestParams.put("token", getUser().getToken());
			mRequestParams.put("id", id);

			post(context, MODEL_URL.mapmarkdelete, mRequestParams,
					new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {

						@Override
						protected BaseResult<?> parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							Log.i(TAG, rawJsonData);
							Gson gson = new Gson();
							BaseResult<?> mBaseResult = gson.fromJson(rawJsonData,
									BaseResult.class);
							return mBaseResult;
						}
					});
		}
	}

	/**
	 * 报事
	 */
	public static void markMap(Context context, String lng, String lat,
			String Company, String Address, String Contacter, String mobile,
			String Mark, String Repeat, String Time, String Clock,
			final UIResponseHandler<BaseResult<?>> mUIResponseHandler) {
		if (checkConfigData(context)) {
			RequestParams mRequestParams = new RequestParams();

			// Every field, including Repeat, Time and Clock, is sent as the caller's string
			// without parsing or checks.
			mRequestParams.put("m", "mapmark");
			if (getUser() != null)
				mRequestParams.put("token", getUser().getToken());
			mRequestParams.put("lng", lng);
			mRequestParams.put("lat", lat);
			mRequestParams.put("Company", Company);
			mRequestParams.put("Address", Address);
			mRequestParams.put("Contacter", Contacter);
			mRequestParams.put("mobile", mobile);
			mRequestParams.put("Mark", Mark);
			mRequestParams.put("Repeat", Repeat);
			mRequestParams.put("Time", Time);
			mRequestParams.put("Clock", Clock);

			post(context, MODEL_URL.mapmark, mRequestParams,
					new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {

						@Override
						protected BaseResult<?> parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							Log.i(TAG, rawJsonData);
							Gson gson = new Gson();
							BaseResult<?> mBaseResult = gson.fromJson(rawJsonData,
									BaseResult.class);
							return mBaseResult;
						}
					});
		}
	}

	/**
	 * 上传位置
	 */
	public static void uploadPostion(Context context, String lng1, String lat1) {
		// Takes no handler, so the caller learns nothing about the outcome.
		if (checkBaseData(context)) {
			RequestParams mRequestParams = new RequestParams();

			mRequestParams.put("m", "mapupdateposition");
			mRequestParams.put("lng", lng1);
			mRequestParams.put("lat", lat1); 
			mRequestParams.put("token", getUser().getToken());
			
			post(context, MODEL_URL.mapupdateposition, mRequestParams,
					new BaseJsonHttpResponseHandler<BaseResult>() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, BaseResult response) {
							// response is null when parsing yields nothing; Gson returns null for
							// an empty body, for example.
							if (response != null) {
								// Only the success code produces the debug log. Any other code is
								// ignored silently.
								if (response.getSuccesscode() == BaseResult.ResultCode.SUCCESS
										.getCode()) {
									Log.d("yzj", "------------上传位置成功---------------");
								}
							}
						}

						// Failures are dropped entirely, and no retry is made here.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								BaseResult errorResponse) { 
						}

						@Override
						protected BaseResult parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							Gson gson = new Gson();
							BaseResult mBaseResult = gson.fromJson(rawJsonData,
									BaseResult.class);
							return mBaseResult;
						}
					});
		}
	}
}
