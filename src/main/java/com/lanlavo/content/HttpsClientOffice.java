/*
 * Posts the officelist action with the value from AndroidTools.getIMEI under the key mac and, when
 * a user is present, the token, then parses the reply into an OfficeDataResponse for the caller's
 * handler. Nothing is cached.
 */
package com.lanlavo.content;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lanlavo.model.response.OfficeDataResponse;
import com.lanlavo.util.AndroidTools;
import com.lanlavo.util.JsonResponseHandler;
import com.lanlavo.util.UIResponseHandler;

public class HttpsClientOffice extends HttpsClient{
	private static String TAG="HttpsClientOffice";
	
	/**
	 * 获取办公的是否显示
	 * @param context
	 * @param mUIResponseHandler
	 */
	public static void getOfficeData(Context context , UIResponseHandler<OfficeDataResponse> mUIResponseHandler) {
		if (!checkConfigData(context)) {
			return;
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("m", "officelist");
		// The device value goes out even when there is no user, since only the token depends on
		// getUser().
		mRequestParams.put("mac",AndroidTools.getIMEI(context));
		if(getUser()!=null){
			mRequestParams.put("token", getUser().getToken());
		}
		Log.v("lintao", MODEL_URL.officelist);
		post(context, MODEL_URL.officelist, mRequestParams, new JsonResponseHandler<OfficeDataResponse>(mUIResponseHandler) {

			@Override
			protected OfficeDataResponse parseResponse(String arg0, boolean arg1) throws Throwable {
				Log.i(HttpsClientOffice.TAG, arg0);
				Gson gson = new Gson();
				// A malformed reply makes Gson throw inside parseResponse, which declares
				// Throwable, so the failure is left to JsonResponseHandler.
				OfficeDataResponse response = gson.fromJson(arg0, OfficeDataResponse.class);
				return response;
			}

		});
		
		
	}

}
