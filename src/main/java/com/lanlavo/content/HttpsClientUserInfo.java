/*
 * Wraps the account endpoints: binding or logging in a device, requesting a verification code,
 * fetching a profile and editing profile fields, each posted through HttpsClient.post with an "m"
 * action name. bind reports its outcome only through EventBus MessageEvents: code 0 when no phone
 * number was given and code 1 for a login. Its parseResponse saves the returned users, sets the
 * current user, updates the shared-position setting and registers a JPush alias. The other methods
 * need checkBaseData to pass and a current user for its token. They hand the parsed reply to the
 * caller's UIResponseHandler through JsonResponseHandler.
 */
package com.lanlavo.content;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.activeandroid.Model;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanlavo.WQApplication;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.User;
import com.lanlavo.model.response.PersonalInfoResponse;
import com.lanlavo.model.response.UserGetVerifyCode;
import com.lanlavo.model.response.UserResponse;
import com.lanlavo.util.ActiveAndroidStrategy;
import com.lanlavo.util.AndroidTools;
import com.lanlavo.util.JsonResponseHandler;
import com.lanlavo.util.MessageEvent;
import com.lanlavo.util.UIResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.Header;

public class HttpsClientUserInfo extends HttpsClient {
    static String TAG = "HttpsClientConfig";

    public static void bind(final Context context, final String phoneNumber,String password) {
        if (!checkConfigData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m", "bind");
        // Device description sent with each bind: OS release, brand, model, the size string from
        // AndroidTools and the value of AndroidTools.getIMEI under the "mac" key.
        mRequestParams.put("osversion", Build.VERSION.RELEASE);
        mRequestParams.put("brand", Build.BRAND);
        mRequestParams.put("model", Build.MODEL);
        mRequestParams.put("size", AndroidTools.getWidthAndHeight(context));
        mRequestParams.put("mac", AndroidTools.getIMEI(context));
        mRequestParams.put("mactype", "wifi");
        // A null or empty phone number is sent as an empty string, and the event code below treats
        // that case as a bind check rather than a login.
        mRequestParams.put("mobile", TextUtils.isEmpty(phoneNumber)?"":phoneNumber);
        mRequestParams.put("password",password);
        // Uses loopj's BaseJsonHttpResponseHandler directly instead of JsonResponseHandler. No UI
        // handler is involved, so callers learn the result only from the posted events.
        HttpsClient.post(context, MODEL_URL.bind, mRequestParams, new BaseJsonHttpResponseHandler<UserResponse>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, UserResponse errorResponse) {
                // A failed request posts the same event as a non-success reply, so subscribers
                // cannot tell the two apart.
                if(TextUtils.isEmpty(phoneNumber))
                    EventBus.getDefault().post(new MessageEvent(0,"检查绑定失败",null));
                else
                    EventBus.getDefault().post(new MessageEvent(1,"登录失败",null));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  UserResponse result) {
                // result is null when the body was empty, because Gson returns null for empty
                // input. That case falls to the failure events.
                if (result != null && result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()){
                    HashMap<String,User> org = new HashMap<>();
                    // Only the first user goes into the event payload, under the key "User"; a
                    // success reply with an empty result list would throw
                    // IndexOutOfBoundsException here.
                    org.put("User",result.getResult().get(0));
                    if(TextUtils.isEmpty(phoneNumber))
                        EventBus.getDefault().post(new MessageEvent(0,"成功",org));
                    else
                        EventBus.getDefault().post(new MessageEvent(1,"登录成功",org));
                }else{
                    if(TextUtils.isEmpty(phoneNumber))
                        EventBus.getDefault().post(new MessageEvent(0,"检查绑定失败",null));
                    else
                        EventBus.getDefault().post(new MessageEvent(1,"登录失败",null));
                }
            }

            @Override
            protected UserResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The guard keeps replace() off a null or empty body. The renames are plain text
                // substitutions, so a string value that is exactly "id" or "abstract" in quotes is
                // renamed as well.
                if (!TextUtils.isEmpty(rawJsonData)) {
                    //Model类的子类都用了ActiveAndroid框架，因为这个库的原因，类中的id字段被占用，无法解析
                    rawJsonData = rawJsonData.replace("\"id\"", "\"bindID\"").replace("\"abstract\"", "\"_abstract\"");
                }
                Gson gson = new GsonBuilder().setExclusionStrategies(
                        new ActiveAndroidStrategy(null, Model.class))
                        .serializeNulls().create();    //serializeNulls()含有null的成员也序列化进json
                // An empty body yields null here, which the success check below passes back
                // unchanged.
                UserResponse result = gson.fromJson(rawJsonData, UserResponse.class);
                if (result != null && result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
                    ArrayList<User> models = result.getResult();
                    // The delete, save and setUser steps run while holding LOCKED_OBJ, so other
                    // code synchronizing on that object never sees them half done.
                    synchronized (HttpsClientConfig.LOCKED_OBJ) {
                        // Captured before setUser replaces the current user, so the check after
                        // setUser compares against the previous account.
                        String before = getUser() == null ? null : getUser().getUserid();
                        User.delete(User.class);
                        for (User m : models) {
                            Log.i(TAG,"bindid = " +m.getBindID());
                            m.save();
                            // A switch state of "1" turns shared position off. Any other value,
                            // including an empty string, turns it on, and a null switch state
                            // throws here.
                            if(m.getSwitchState().equals("1"))
                                ((WQApplication)context.getApplicationContext()).getWQConfig().setSharedPos(false);
                            else
                                ((WQApplication)context.getApplicationContext()).getWQConfig().setSharedPos(true);
                            // With several users in the reply, each iteration calls setUser again,
                            // so the last one stays current. Example for the check that follows: a
                            // previous userid "A" and a new "A" keep the notice file, while a new
                            // "B" deletes it. With no previous user, before is null, equals(null)
                            // is false, and the file is deleted.
                            setUser(m);
                            // The notice cache is kept for one account, so another account never sees it.
                            if (!m.getUserid().equals(before)) HttpsClientNotice.notice_file.delete();
                            if(m!= null){
                                // The alias is the user's bindID, and the empty callback discards
                                // JPush's result.
                                JPushInterface.setAlias(context, m.getBindID(), new TagAliasCallback() {
                                            @Override
                                            public void gotResult(int arg0, String arg1, Set<String> arg2) {

                                            }
                                        });
                            }
                        }
                        // Returning inside the block releases the lock. loopj then passes this
                        // result to onSuccess above, which checks the success code again before
                        // choosing the event.
                        return result;
                    }
                }
                // Null or non-success results return unchanged and touch no stored users or
                // settings.
                return result;
            }
        });
    }

    public static void modifyPhone(Context context, String mobile,String code, UIResponseHandler<BaseResult<?>> mUIResponseHandler) {
        if (!checkBaseData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m", "usermodifymobile");
        // getUser() must return a user once checkBaseData passes, since getToken() is called on it
        // without a null check. Each method below reads the token the same way.
        mRequestParams.put("token", getUser().getToken());
        mRequestParams.put("mobile", mobile);
        mRequestParams.put("code",code);
        HttpsClient.post(context, MODEL_URL.mobile, mRequestParams, new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {
            @Override
            protected BaseResult<?> parseResponse(String responseString, boolean isCache) throws Throwable {
                Gson gson = new Gson();
                // Gson is given the raw BaseResult class, so no type argument applies to its
                // generic part. Every modify method in this class parses its reply this same way.
                BaseResult result = gson.fromJson(responseString, BaseResult.class);
                return result;
            }
        });
    }

    public static void modifyName(Context context, String name, UIResponseHandler<BaseResult<?>> mUIResponseHandler) {
        if (!checkBaseData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m", "usermodifyname");
        mRequestParams.put("token", getUser().getToken());
        mRequestParams.put("name", name);
        HttpsClient.post(context, MODEL_URL.usermodifyname, mRequestParams, new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {
            @Override
            protected BaseResult<?> parseResponse(String responseString, boolean isCache) throws Throwable {
                // Logs the whole reply before parsing. The age, sex, introduction, department, job
                // and password methods follow the same log-then-parse pattern.
                Log.i(TAG, responseString);
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(responseString, BaseResult.class);
                return result;
            }
        });
    }

    public static void modifyAge(Context context, String age, UIResponseHandler<BaseResult<?>> mUIResponseHandler) {
        if (!checkBaseData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m", "usermodifyage");
        mRequestParams.put("token", getUser().getToken());
        mRequestParams.put("age", age);
        HttpsClient.post(context, MODEL_URL.usermodifyage, mRequestParams, new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {
            @Override
            protected BaseResult<?> parseResponse(String responseString, boolean isCache) throws Throwable {
                Log.i(TAG, responseString);
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(responseString, BaseResult.class);
                return result;
            }
        });
    }

    public static void modifySex(Context context, String sex, UIResponseHandler<BaseResult<?>> mUIResponseHandler) {
        if (!checkBaseData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m", "usermodifysex");
        mRequestParams.put("token", getUser().getToken());
        mRequestParams.put("sex", sex);
        HttpsClient.post(context, MODEL_URL.usermodifysex, mRequestParams, new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {
            @Override
            protected BaseResult<?> parseResponse(String responseString, boolean isCache) throws Throwable {
                Log.i(TAG, responseString);
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(responseString, BaseResult.class);
                return result;
            }
        });
    }

    public static void modifyIntroduction(Context context, String introduction, UIResponseHandler<BaseResult<?>> mUIResponseHandler) {
        if (!checkBaseData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m", "usermodifyabstract");
        mRequestParams.put("token", getUser().getToken());
        // Sent under the server's "abstract" key. Replies use that key too, which is why
        // getUserInfo and bind rename it before parsing, to abstractInfo and _abstract
        // respectively.
        mRequestParams.put("abstract", introduction);
        HttpsClient.post(context, MODEL_URL.usermodifyabstract, mRequestParams, new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {
            @Override
            protected BaseResult<?> parseResponse(String responseString, boolean isCache) throws Throwable {
                Log.i(TAG, responseString);
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(responseString, BaseResult.class);
                return result;
            }
        });
    }

    public static void modifyDepartment(Context context, String department, UIResponseHandler<BaseResult<?>> mUIResponseHandler) {
        if (!checkBaseData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m", "usermodifydepartment");
        mRequestParams.put("token", getUser().getToken());
        mRequestParams.put("department", department);
        HttpsClient.post(context, MODEL_URL.usermodifydepartment, mRequestParams, new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {
            @Override
            protected BaseResult<?> parseResponse(String responseString, boolean isCache) throws Throwable {
                Log.i(TAG, responseString);
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(responseString, BaseResult.class);
                return result;
            }
        });
    }

    public static void modifyJob(Context context, String job, UIResponseHandler<BaseResult<?>> mUIResponseHandler) {
        if (!checkBaseData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m", "usermodifyjob");
        mRequestParams.put("token", getUser().getToken());
        mRequestParams.put("job", job);
        HttpsClient.post(context, MODEL_URL.usermodifyjob, mRequestParams, new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {
            @Override
            protected BaseResult<?> parseResponse(String responseString, boolean isCache) throws Throwable {
                Log.i(TAG, responseString);
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(responseString, BaseResult.class);
                return result;
            }
        }
        );
    }

    public static void modifyPSW(Context context, String oldPSW,String newPSW, UIResponseHandler<BaseResult<?>> mUIResponseHandler) {
        if (!checkBaseData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m", "usermodifypassword");
        mRequestParams.put("token", getUser().getToken());
        mRequestParams.put("oldpassword", oldPSW);
        // Both the old and new passwords go in the same request, so the server can check the old
        // one before applying the change.
        mRequestParams.put("newpassword",newPSW);
        HttpsClient.post(context, MODEL_URL.password, mRequestParams, new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {
            @Override
            protected BaseResult<?> parseResponse(String responseString, boolean isCache) throws Throwable {
                Log.i(TAG, responseString);
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(responseString, BaseResult.class);
                return result;
            }
        }
        );
    }

    public static void getVerifyCode(Context context, String phoneNumber, UIResponseHandler<UserGetVerifyCode> mUIResponseHandler) {
        if (!checkBaseData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m", "usergetverifycode");
        // The code request carries the current user's token along with the target mobile, so it
        // also needs a logged-in user.
        mRequestParams.put("token", getUser().getToken());
        mRequestParams.put("mobile", phoneNumber);
        HttpsClient.post(context, MODEL_URL.usergetverifycode, mRequestParams, new JsonResponseHandler<UserGetVerifyCode>(mUIResponseHandler) {
            @Override
            protected UserGetVerifyCode parseResponse(String responseString, boolean isCache) throws Throwable {
                Gson gson = new Gson();
                UserGetVerifyCode result = gson.fromJson(responseString, UserGetVerifyCode.class);
                return result;
            }
        });
    }

    public static void getUserInfo(Context context, String userId, UIResponseHandler<PersonalInfoResponse> mUIResponseHandler) {
        if (!checkBaseData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m", "userinfo");
        mRequestParams.put("token", getUser().getToken());
        mRequestParams.put("userid", userId);
        HttpsClient.post(context, MODEL_URL.userinfo, mRequestParams, new JsonResponseHandler<PersonalInfoResponse>(mUIResponseHandler) {
            @Override
            protected PersonalInfoResponse parseResponse(String responseString, boolean isCache) throws Throwable {
                Log.i(TAG, responseString);
                // The rename hits every quoted "abstract" in the body, values included. Unlike
                // bind, this parse uses a plain Gson with no exclusion strategy and no "id"
                // rename.
                if (!TextUtils.isEmpty(responseString)) {
                    //服务器返回的字段abstract改名为abstractInfo再解析
                    responseString = responseString.replace("\"abstract\"", "\"abstractInfo\"");
                }
                Gson gson = new Gson();
                PersonalInfoResponse result = gson.fromJson(responseString,
                        PersonalInfoResponse.class);
                return result;
            }
        });
    }

    public static void modifyUserHead(Context context, String imgUrl, UIResponseHandler<BaseResult<?>> mUIResponseHandler) {
        if (!checkBaseData(context)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("m", "usermodifyhead");
        mRequestParams.put("token", getUser().getToken());
        FileInputStream fis;
        try {
            // An empty path or a missing file leaves "head" out. The request is still posted,
            // carrying only the action name and the token.
            if (!TextUtils.isEmpty(imgUrl)) {
                File picFile = new File(imgUrl);
                fis = new FileInputStream(picFile);
                // RequestParams receives the open stream rather than the File, so the image bytes
                // are read when the request body is sent. This method does not close the stream.
                mRequestParams.put("head", fis);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        HttpsClient.post(context, MODEL_URL.usermodifyhead, mRequestParams, new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {
            @Override
            protected BaseResult<?> parseResponse(String responseString, boolean isCache) throws Throwable {
                Log.i(TAG, responseString);
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(responseString, BaseResult.class);
                return result;
            }
        });
    }
}
