/*
 * Fetches the app's start-up data from the servers and stores it on the device. initConfig posts
 * device details to a central URL. Its parser replaces all stored ModelURL rows with the reply and
 * sets MODEL_URL, and after that onSuccess calls the user bind step. The other calls post to
 * endpoints read from MODEL_URL. Guide images are downloaded and written as PNG files under
 * cameraDir. Upload time windows replace the stored UploadConfig rows, or a default window does
 * when the reply fails, before the background service starts. Update and global-list replies are
 * parsed and handed to UI handlers.
 */
package com.lanlavo.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.activeandroid.Model;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanlavo.WQApplication;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Guide;
import com.lanlavo.model.ModelURL;
import com.lanlavo.model.UploadConfig;
import com.lanlavo.model.response.AppUpdateInfoResponse;
import com.lanlavo.model.response.GlobalDataResponse;
import com.lanlavo.model.response.GuideData;
import com.lanlavo.model.response.GuideDataResponse;
import com.lanlavo.model.response.ModelURLResponse;
import com.lanlavo.model.response.UploadConfigList;
import com.lanlavo.model.response.UploadConfigResponse;
import com.lanlavo.service.LanlavoService;
import com.lanlavo.util.ActiveAndroidStrategy;
import com.lanlavo.util.AndroidTools;
import com.lanlavo.util.JsonResponseHandler;
import com.lanlavo.util.MessageEvent;
import com.lanlavo.util.PreferenceUtils;
import com.lanlavo.util.WQUIResponseHandler;
import com.lanlavo.util.WQUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.Header;

public class HttpsClientConfig extends HttpsClient {

    private static String TAG = "HttpsClientConfig";
    /**
     * Central config endpoint. A "center.url" system property overrides the default.
     */
    private static String CenterUrl = System.getProperty("center.url", "https://center.example");
    /**
     * Held while guide and upload-config rows are deleted and saved again. Other code taking this
     * lock sees each table either before or after a full rewrite.
     */
    public final static Object LOCKED_OBJ = new Object();
    /**
     * Folder for the guide images. It is built once, when the class loads, from the external
     * storage path.
     */
    public static String cameraDir = getSDCardPath() + "demo/Camera/";
    /**
     * Posts a fixed version, the app version name, the device id and a fixed "wifi" type to the
     * central URL.
     */
    public static void initConfig(final Context context) {
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("version", "1.0");
        mRequestParams.put("code", AndroidTools.getAppVersionName(context));
        mRequestParams.put("mac", AndroidTools.getIMEI(context));
        mRequestParams.put("mactype", "wifi");
        post(context, CenterUrl, mRequestParams, new BaseJsonHttpResponseHandler<ModelURLResponse>() {

            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, ModelURLResponse errorResponse) {
                // Both failure paths post an event with code 2 and a message asking the user to
                // enter again.
                Log.e(TAG, "zao on failure");
                EventBus.getDefault().post(new MessageEvent(2, "网络异常，请重新进入!", null));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, ModelURLResponse result) {
                // parseResponse has already run, so on success the URLs are stored and MODEL_URL
                // is set. The bind is then called with two empty strings.
                if (result != null && result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
                    HttpsClientUserInfo.bind(context, "", "");
                } else {
                    EventBus.getDefault().post(new MessageEvent(2, "初始化失败，请重新进入!", null));
                }
            }

            @Override
            protected ModelURLResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The reply keeps nulls and is parsed with ActiveAndroidStrategy over Model.class,
                // so the items can be saved as rows.
                Gson gson = new GsonBuilder().setExclusionStrategies(new ActiveAndroidStrategy(null, Model.class)).serializeNulls().create();
                ModelURLResponse result = gson.fromJson(rawJsonData, ModelURLResponse.class);
                ArrayList<ModelURL> urls;
                if (result != null && result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
                    urls = result.getResult();
                    // All stored URL sets are deleted before saving. With several items in the
                    // reply, MODEL_URL ends up holding the last one saved. With an empty list the
                    // table stays empty and MODEL_URL keeps its old value.
                    ModelURL.delete(ModelURL.class);
                    for (ModelURL item : urls) {
                        Log.i(TAG, item.bind);
                        item.save();
                        MODEL_URL = item;
                    }
                }
                return result;
            }

        });
    }

    /**
     * The token is added only when a user exists. If no endpoints are loaded, nothing is posted
     * and a toast is shown.
     */
    public static void initGuid(final Context context) {
        RequestParams guidRequestParams = new RequestParams();
        guidRequestParams.put("m", "guide");
        if (getUser() != null) {
            guidRequestParams.put("token", getUser().getToken());
        }
        if (checkConfigData(context)) {
            post(context, MODEL_URL.guide, guidRequestParams, new BaseJsonHttpResponseHandler<GuideDataResponse>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, GuideDataResponse errorResponse) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawResponse, GuideDataResponse result) {
                }

                @Override
                protected GuideDataResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    Gson gson = new GsonBuilder().setExclusionStrategies(new ActiveAndroidStrategy(null, Model.class)).serializeNulls().create();
                    GuideDataResponse result = gson.fromJson(rawJsonData, GuideDataResponse.class);
                    ArrayList<Guide> guideList;
                    if (result != null && result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
                        // Only the first result entry is read, and each guide in it supplies three
                        // image URLs.
                        guideList = result.getResult().get(0).getImgs();
                        synchronized (LOCKED_OBJ) {
                            Guide.delete(Guide.class);
                            for (Guide item : guideList) {
                                item.save();
                                // Every loop pass writes to the names guide0 to guide2, so with
                                // several guides the files left on disk hold the last guide's
                                // images. The downloads run while LOCKED_OBJ is held.
                                bitmapToFile(decodeFromUrl(item.getImg1()),"guide0");
                                bitmapToFile(decodeFromUrl(item.getImg2()),"guide1");
                                bitmapToFile(decodeFromUrl(item.getImg3()),"guide2");

                            }
                        }
                        // commitUsedApp runs only when the guide list has entries.
                        if (guideList.size() > 0) {
                            commitUsedApp(context);
                        }
                    }
                    return result;
                }
            });
        }
    }

    /**
     * Makes sure cameraDir exists, then writes bm there under the given name.
     */
    public static void bitmapToFile(Bitmap bm,String name) {
        //保存到sdcard中
        creatDir(cameraDir);
        saveBitmap(bm,cameraDir,name);
    }

    /**
     * Clears the used-app flag in the application config.
     */
    private static void commitUsedApp(Context context) {
        ((WQApplication)context.getApplicationContext()).getWQConfig().setUsedApp(false);
    }

    /**
     * An old file with the same name is deleted first, even when bm is null.
     */
    public static void saveBitmap(Bitmap bm, String path,String imgName) {
        File f = new File(path, imgName);
        if (f.exists()) {
            f.delete();
        }
        // A failed download gives no bitmap: no file then, and the guide page keeps its own background.
        if (bm == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                // PNG is lossless, so the quality value 30 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 30, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建文件夹
     */
    private static String creatDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath;
    }

    /**
     * 判断SDCard是否存在
     */
    private static boolean sdCardIsExit() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the external storage root with a trailing slash, or null when storage is not
     * mounted.
     */
    public static String getSDCardPath() {
        if (sdCardIsExit()) {
            return Environment.getExternalStorageDirectory().toString() + "/";
        }
        return null;
    }

    /**
     * Uses a 2 second connect timeout. Any exception, including a malformed URL, gives a null
     * bitmap.
     */
    public static Bitmap decodeFromUrl(String url) {
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url);
            URLConnection conn = imageUrl.openConnection();
            conn.setConnectTimeout(2000);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Sends the version code, the phone number when known, the device id and the user token. The
     * reply is parsed with a plain Gson and passed to the UI handler.
     */
    public static void getAppInfo(final Context context,
                                  WQUIResponseHandler<AppUpdateInfoResponse> mUIResponseHandler) {
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m", "update");
        if (getUser() != null) {
            mRequestParams.put("token", getUser().getToken());
        }
        int code = WQUtil.getVersionCode(context);
        mRequestParams.put("osversion", code);
        String mobile = ((WQApplication) context.getApplicationContext()).getWQConfig().getPhoneNumber();
        if (mobile != null) {
            mRequestParams.put("mobile", mobile);
        }
        mRequestParams.put("mac", AndroidTools.getIMEI(context));
        mRequestParams.put("mactype", "wifi");
        if (checkConfigData(context)) {
            post(context, MODEL_URL.update, mRequestParams,
                    new JsonResponseHandler<AppUpdateInfoResponse>(mUIResponseHandler) {

                        @Override
                        protected AppUpdateInfoResponse parseResponse(
                                String rawJsonData, boolean isFailure)
                                throws Throwable {
                            Gson gson = new Gson();
                            AppUpdateInfoResponse result = gson.fromJson(rawJsonData,
                                    AppUpdateInfoResponse.class);
                            return result;
                        }
                    });
        }
    }

    /**
     * The token is sent only when a user exists. Either way LanlavoService is started: on success
     * with the server's upload windows, otherwise with a single default window.
     */
    public static void initUploadConfig(final Context context) {

        RequestParams mRequestParams = new RequestParams();
        if (getUser() != null) {
            mRequestParams.put("token", getUser().getToken());
            Log.i(TAG, "token = <hidden>");
        } else {
            Log.i(TAG, "getUser() = Err Null");
        }
        post(context, MODEL_URL.mapupdateconfig, mRequestParams, new BaseJsonHttpResponseHandler<UploadConfigResponse>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, UploadConfigResponse errorResponse) {
                startDefault();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, UploadConfigResponse result) {
                if (result != null && result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
                    PreferenceUtils.getPrefBoolean(context, "auto_share", true);
                    context.startService(new Intent(context, LanlavoService.class));
                } else {
                    startDefault();
                }
            }

            // The default is one window from 08:00 to 20:00 with interval "300". It replaces all
            // stored UploadConfig rows before the service starts.
            private void startDefault() {
                ArrayList<UploadConfig> urls = new ArrayList<>();
                UploadConfig mUploadConfig = new UploadConfig();
                mUploadConfig.setStarttime("08:00");
                mUploadConfig.setEndtime("20:00");
                mUploadConfig.setInterval("300");
                urls.add(mUploadConfig);
                UploadConfig.delete(UploadConfig.class);
                for (UploadConfig item : urls) {
                    item.save();
                }
                context.startService(new Intent(context, LanlavoService.class));
            }

            @Override
            protected UploadConfigResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().setExclusionStrategies(new ActiveAndroidStrategy(null, Model.class)).serializeNulls().create();
                UploadConfigResponse result = gson.fromJson(rawJsonData, UploadConfigResponse.class);
                Log.i(TAG, rawJsonData);
                ArrayList<UploadConfig> urls;
                if (result != null && result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
                    // Only the first result entry's list is stored, and it replaces the table
                    // while LOCKED_OBJ is held.
                    urls = result.getResult().get(0).getList();
                    synchronized (LOCKED_OBJ) {
                        UploadConfig.delete(UploadConfig.class);
                        for (UploadConfig item : urls) {
                            item.save();
                        }
                    }
                }
                return result;
            }
        });
    }

    /**
     * Does nothing when no endpoints are stored. Otherwise it posts, adding the token when a user
     * exists.
     */
    public static void getGlobalist(final Context context,
                                    WQUIResponseHandler<GlobalDataResponse> mUIResponseHandler) {

        if (checkConfigData(context)) {
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("m", "globalist");
            if (getUser() != null) {
                mRequestParams.put("token", getUser().getToken());
            } else {
                Log.i(TAG, "getUser() Err Null");
            }
            post(context, MODEL_URL.globallist, mRequestParams,
                    new JsonResponseHandler<GlobalDataResponse>(mUIResponseHandler) {

                        @Override
                        protected GlobalDataResponse parseResponse(
                                String rawJsonData, boolean isFailure)
                                throws Throwable {
                            Gson gson = new Gson();
                            GlobalDataResponse result = gson.fromJson(rawJsonData,
                                    GlobalDataResponse.class);
                            return result;
                        }
                    });
        }
    }

}
