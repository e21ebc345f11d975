/*
 * Requests the article contact list for the signed-in user and passes the parsed
 * ContactListResponse to the given UI handler. Nothing is sent unless both the endpoints and a
 * user are loaded. When either one is missing, checkBaseData shows a toast instead.
 */
package com.lanlavo.content;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lanlavo.model.response.ContactListResponse;
import com.lanlavo.util.JsonResponseHandler;
import com.lanlavo.util.WQUIResponseHandler;

public class HttpsClientContact extends HttpsClient {

    protected static final String TAG = "HttpsClientContact";

    public static void articlecontact(Context context,
                                      WQUIResponseHandler<ContactListResponse> mUIResponseHandler) {
        if (checkBaseData(context)) {
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("m", "articlecontact");
            // checkBaseData returned true, so getUser() returns the loaded, non-null user here.
            mRequestParams.put("token", getUser().getToken());
            post(context, MODEL_URL.articlecontact, mRequestParams,
                    new JsonResponseHandler<ContactListResponse>(mUIResponseHandler) {

                        @Override
                        protected ContactListResponse parseResponse(
                                String rawJsonData, boolean isFailure)
                                throws Throwable {
                            // The raw reply is logged before it is parsed.
                            Log.i(TAG, rawJsonData);
                            Gson gson = new Gson();
                            ContactListResponse result = gson.fromJson(rawJsonData,
                                    ContactListResponse.class);
                            return result;
                        }
                    });
        }
    }

}
