package com.lanlavo.content;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.ModelURL;
import com.lanlavo.model.User;

/**
 * 网络请求客户端
 */
public class HttpsClient {

    private static final String BASE_URL = "http://";
    private static User USER;
    protected static ModelURL MODEL_URL;
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void setUser(User _USER) {
        USER = _USER;
    }

    public static User getUser() {
        if (USER == null) {
            USER = User.last(User.class);
        }
        return USER;
    }

    protected static boolean checkConfigData(Context context) {
        if (MODEL_URL == null) {
            MODEL_URL = ModelURL.last(ModelURL.class);
        }
        boolean _ret = true;
        if (MODEL_URL == null) {
            _ret = false;
            Toast.makeText(context, "初始化失败，请重新进入", Toast.LENGTH_SHORT).show();
        }
        return _ret;
    }

    public static boolean checkLoginData(Context context) {
        if (USER == null) {
            USER = User.last(User.class);
        }
        boolean _ret = true;
        if (USER == null) {
            _ret = false;
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
        }
        return _ret;
    }

    public static boolean checkBaseData(Context context) {
        if (MODEL_URL == null) {
            MODEL_URL = ModelURL.last(ModelURL.class);
        }
        boolean _ret = true;
        if (MODEL_URL == null) {
            _ret = false;
            Toast.makeText(context, "初始化失败，请重新进入", Toast.LENGTH_SHORT).show();
        } else {
            if (USER == null) {
                USER = User.last(User.class);
            }
            if (USER == null) {
                _ret = false;
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            }
        }
        return _ret;
    }

    public static void get(Context context, String url, RequestParams params, BaseJsonHttpResponseHandler<? extends BaseResult> responseHandler) {
        client.get(url, params, responseHandler);
    }

    public static void post(Context context, String url, RequestParams params, BaseJsonHttpResponseHandler<? extends BaseResult> responseHandler) {
        client.post(url, params, responseHandler);
    }

    public static void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        client.cancelRequests(context, mayInterruptIfRunning);
    }

    public static void cancelAllRequests() {
        client.cancelAllRequests(true);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

}
