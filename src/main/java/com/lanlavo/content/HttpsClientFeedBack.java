/*
 * Sends a user's feedback text to the feedback endpoint and reports the parsed BaseResult through
 * the UI handler. When no endpoints are stored, it sends nothing and checkConfigData shows a
 * toast.
 */
package com.lanlavo.content;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lanlavo.model.BaseResult;
import com.lanlavo.util.JsonResponseHandler;
import com.lanlavo.util.UIResponseHandler;

public class HttpsClientFeedBack extends HttpsClient {

    /**
     * Log tag used when the raw reply is printed.
     */
    protected static final String TAG = "HttpsClientGroup";


    public static void feedback(Context context, String content,
                                UIResponseHandler<BaseResult<?>> mUIResponseHandler) {
        if (checkConfigData(context)) {
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("m", "feedback");
            // Feedback is sent even when no user is signed in, and the token is then left out.
            if (getUser() != null) {
                mRequestParams.put("token", getUser().getToken());
            }
            mRequestParams.put("content", content);
            post(context, MODEL_URL.feedback, mRequestParams,
                    new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {

                        @Override
                        protected BaseResult<?> parseResponse(String rawJsonData,
                                                              boolean isFailure) throws Throwable {
                            Log.i(TAG, rawJsonData);
                            Gson gson = new Gson();
                            // Parsed with the raw BaseResult class, so Gson gets no type argument
                            // for the result payload.
                            BaseResult result = gson.fromJson(rawJsonData,
                                    BaseResult.class);
                            return result;
                        }

                    });
        }
    }

}
