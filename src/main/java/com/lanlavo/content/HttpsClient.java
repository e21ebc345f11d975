/*
 * Holds the shared asynchronous HTTP client and two lazily loaded records, the current user and
 * the set of server endpoint URLs, that the request classes in this package extend and read. Each
 * check method fills its record from the last stored row on first need. When no row exists, it
 * shows a short toast and returns false, so a caller runs the matching check before reading
 * MODEL_URL or USER. get and post pass straight to the one client, and the cancel methods stop
 * that client's requests.
 */
package com.lanlavo.content;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.ModelURL;
import com.lanlavo.model.User;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求客户端
 */
public class HttpsClient {

    private static final String BASE_URL = "http://";
    /**
     * Cached current user. It is null until setUser or a lookup of the last stored User fills it,
     * and it stays null if no user is stored.
     */
    private static User USER;
    /**
     * Endpoint URLs used by every request. Subclasses read its fields after a successful check,
     * and HttpsClientConfig replaces it when the config reply is parsed.
     */
    protected static ModelURL MODEL_URL;
    // Each request gets its own context over the client's one, which would otherwise hold the connection
    // of whichever request ran last: a request running beside it could then use one already released.
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    public static void setUser(User _USER) {
        USER = _USER;
    }

    /**
     * Returns the cached user, loading the last stored one when none is cached. It can still
     * return null, so callers test it before reading the token.
     */
    public static User getUser() {
        if (USER == null) {
            USER = User.last(User.class);
        }
        return USER;
    }

    /**
     * Loads the endpoint record if needed. Returns false and shows a toast when no ModelURL row
     * exists, for example before initConfig has stored a reply.
     */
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

    /**
     * Checks endpoints first and looks at the user only when they exist, so at most one toast
     * appears. True means both MODEL_URL and USER are non-null.
     */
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

    /**
     * url is sent as given, so it must be absolute. The context argument is not used here.
     */
    public static void get(Context context, String url, RequestParams params, BaseJsonHttpResponseHandler<? extends BaseResult> responseHandler) {
        client.get(url, params, responseHandler);
    }

    public static void post(Context context, String url, RequestParams params, BaseJsonHttpResponseHandler<? extends BaseResult> responseHandler) {
        client.post(url, params, responseHandler);
    }

    /**
     * With mayInterruptIfRunning true, requests already running may be interrupted, not only those
     * still waiting.
     */
    public static void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        client.cancelRequests(context, mayInterruptIfRunning);
    }

    /**
     * Cancels every request of the shared client and interrupts those already running.
     */
    public static void cancelAllRequests() {
        client.cancelAllRequests(true);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

}
