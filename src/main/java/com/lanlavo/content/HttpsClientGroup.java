/*
 * Wraps the server's company (group) actions: creating one, listing, fetching details, inviting
 * users, accepting or cancelling an invitation, switching sharing, deleting and leaving. Every
 * method follows the same path. It runs checkBaseData from HttpsClient, then builds RequestParams
 * holding an "m" action name and the current user's token. It hands these to post together with an
 * anonymous JsonResponseHandler built from the caller's handler, whose parseResponse turns the raw
 * reply into a result object with a fresh Gson. When checkBaseData returns false, nothing is sent
 * and the caller's handler is never passed on.
 */
package com.lanlavo.content;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Group;
import com.lanlavo.model.response.GroupListResponse;
import com.lanlavo.model.response.GroupinfoResponse;
import com.lanlavo.util.JsonResponseHandler;
import com.lanlavo.util.UIResponseHandler;
import com.lanlavo.util.WQUIResponseHandler;

/**
 * Only static methods. Apart from the log tag, all state comes from HttpsClient: checkBaseData,
 * getUser, post and MODEL_URL.
 */
public class HttpsClientGroup extends HttpsClient {
	protected static final String TAG = "HttpsClientGroup";

	/**
	 * 创建公司
	 */
	public static void createGroup(Context context, Group _group,
			final UIResponseHandler<BaseResult<?>> mUIResponseHandler) {
		// The token lookup below has no null check of its own, so it relies on getUser() returning
		// a user whenever this check passes.
		if (checkBaseData(context)) {
			RequestParams mRequestParams = new RequestParams();

			// The action name travels in the body besides the URL chosen for post. Here it is
			// "creategroup" while the URL constant is groupcreate, so the two need not read the
			// same.
			mRequestParams.put("m", "creategroup");
			mRequestParams.put("token", getUser().getToken());
			mRequestParams.put("name", _group.getName());
			mRequestParams.put("type", _group.getType());
			mRequestParams.put("addreass", _group.getAddreass());
			mRequestParams.put("mobile", _group.getMobile());
			mRequestParams.put("leader", _group.getLeader());
			mRequestParams.put("service", _group.getService());

			post(context, MODEL_URL.groupcreate, mRequestParams,
					new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {

						@Override
						protected BaseResult<?> parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							// Logs the full reply at info level before parsing. uploadShareState
							// is the one method in this class that skips this step.
							Log.i(TAG, rawJsonData);
							Gson gson = new Gson();
							// Gson is given the raw BaseResult class, so it knows no element type
							// for the type parameter. Any field typed by that parameter comes back
							// as Gson's default maps, lists, strings or doubles.
							BaseResult<?> mBaseResult = gson.fromJson(
									rawJsonData, BaseResult.class);
							return mBaseResult;
						}
					});
		}
	}

	/**
	 * 公司列表
	 */
	public static void list(Context context,
			final UIResponseHandler<GroupListResponse> mUIResponseHandler) {
		if (checkBaseData(context)) {
			RequestParams mRequestParams = new RequestParams();

			// Only the action and token are sent: no paging or filter. The whole reply is parsed
			// into a single GroupListResponse.
			mRequestParams.put("m", "grouplist");
			mRequestParams.put("token", getUser().getToken());

			post(context, MODEL_URL.grouplist, mRequestParams,
					new JsonResponseHandler<GroupListResponse>(
							mUIResponseHandler) {

						@Override
						protected GroupListResponse parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							Log.i(TAG, rawJsonData);
							Gson gson = new Gson();
							GroupListResponse mBaseResult = gson.fromJson(
									rawJsonData, GroupListResponse.class);
							return mBaseResult;
						}
					});
		}
	}

	/**
	 * 公司详情
	 */
	public static void groupinfo(Context context, String groupid,
			final WQUIResponseHandler<GroupinfoResponse> mUIResponseHandler) {
		if (checkBaseData(context)) {
			RequestParams mRequestParams = new RequestParams();

			mRequestParams.put("m", "groupinfo");
			mRequestParams.put("token", getUser().getToken());
			mRequestParams.put("groupid", groupid);

			post(context, MODEL_URL.groupinfo, mRequestParams,
					new JsonResponseHandler<GroupinfoResponse>(
							mUIResponseHandler) {

						@Override
						protected GroupinfoResponse parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							Log.i(TAG, rawJsonData);
							Gson gson = new Gson();
							// Parsed into the concrete GroupinfoResponse class, so unlike the
							// BaseResult calls the reply's fields map to declared types.
							GroupinfoResponse mBaseResult = gson.fromJson(
									rawJsonData, GroupinfoResponse.class);
							return mBaseResult;
						}
					});
		}
	}

	/**
	 * 接受公司邀请
	 */
	public static void groupinviteok(Context context, String groupid,
			final WQUIResponseHandler<BaseResult<?>> mUIResponseHandler) {
		if (checkBaseData(context)) {
			RequestParams mRequestParams = new RequestParams();

			// groupinviteok and groupinvitecancel send the same fields and differ only in action
			// name and URL. Only the server tells acceptance from cancellation.
			mRequestParams.put("m", "groupinviteok");
			mRequestParams.put("token", getUser().getToken());
			mRequestParams.put("groupid", groupid);

			post(context, MODEL_URL.groupinviteok, mRequestParams,
					new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {
						@Override
						protected BaseResult<?> parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							Log.i(TAG, rawJsonData);
							Gson gson = new Gson();
							BaseResult<?> mBaseResult = gson.fromJson(
									rawJsonData, BaseResult.class);
							return mBaseResult;
						}
					});
		}
	}

	/**
	 * 取消公司邀请
	 */
	public static void groupinvitecancel(Context context, String groupid,
			final WQUIResponseHandler<BaseResult<?>> mUIResponseHandler) {
		if (checkBaseData(context)) {
			RequestParams mRequestParams = new RequestParams();

			mRequestParams.put("m", "groupinvitecancel");
			mRequestParams.put("token", getUser().getToken());
			mRequestParams.put("groupid", groupid);

			post(context, MODEL_URL.groupinvitecancel, mRequestParams,
					new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {
						@Override
						protected BaseResult<?> parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							Log.i(TAG, rawJsonData);
							Gson gson = new Gson();
							BaseResult<?> mBaseResult = gson.fromJson(
									rawJsonData, BaseResult.class);
							return mBaseResult;
						}
					});
		}
	}

	/**
	 * 公司共享开关
	 */
	public static void uploadShareState(Context context, String shareState,
			final WQUIResponseHandler<BaseResult<?>> mUIResponseHandler) {
		if (checkBaseData(context)) {
			RequestParams mRequestParams = new RequestParams();

			// No groupid goes with this request; the only data besides the token is shareState,
			// sent unchanged under the key switch.
			mRequestParams.put("m", "Share");
			mRequestParams.put("token", getUser().getToken());
			mRequestParams.put("switch", shareState);

			post(context, MODEL_URL.Share, mRequestParams,
					new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {
						@Override
						protected BaseResult<?> parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							// Parses without logging the reply, unlike every other parser in this
							// class.
							Gson gson = new Gson();
							BaseResult<?> mBaseResult = gson.fromJson(
									rawJsonData, BaseResult.class);
							return mBaseResult;
						}
					});
		}
	}

	/**
	 * 邀请加入公司
	 */
	public static void groupinvite(Context context, String groupid,
			String userid, String flag,
			final WQUIResponseHandler<BaseResult<?>> mUIResponseHandler) {
		if (checkBaseData(context)) {
			RequestParams mRequestParams = new RequestParams();

			mRequestParams.put("m", "groupinvite");
			mRequestParams.put("token", getUser().getToken());
			// The userid argument goes out under the key users, and flag is sent unchanged next to
			// groupid.
			mRequestParams.put("users", userid);
			mRequestParams.put("groupid", groupid);
			mRequestParams.put("flag", flag);

			post(context, MODEL_URL.groupinvite, mRequestParams,
					new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {

						@Override
						protected BaseResult<?> parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							Log.i(TAG, rawJsonData);
							Gson gson = new Gson();
							BaseResult<?> mBaseResult = gson.fromJson(
									rawJsonData, BaseResult.class);
							return mBaseResult;
						}
					});
		}
	}

	/**
	 * 删除公司
	 */
	public static void groupedelete(Context context, String groupid,
			final WQUIResponseHandler<BaseResult<?>> mUIResponseHandler) {
		if (checkBaseData(context)) {
			RequestParams mRequestParams = new RequestParams();

			mRequestParams.put("m", "groupedelete");
			mRequestParams.put("token", getUser().getToken());
			// The group to delete is named only by groupid, sent as given; no check for an empty
			// value happens here.
			mRequestParams.put("groupid", groupid);

			post(context, MODEL_URL.groupedelete, mRequestParams,
					new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {

						@Override
						protected BaseResult<?> parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							Log.i(TAG, rawJsonData);
							Gson gson = new Gson();
							BaseResult<?> mBaseResult = gson.fromJson(
									rawJsonData, BaseResult.class);
							return mBaseResult;
						}
					});
		}
	}

	/**
	 * 退出公司
	 */
	public static void groupexit(Context context, String groupid,
			final WQUIResponseHandler<BaseResult<?>> mUIResponseHandler) {
		if (checkBaseData(context)) {
			RequestParams mRequestParams = new RequestParams();

			mRequestParams.put("m", "groupexit");
			mRequestParams.put("token", getUser().getToken());
			// The one request in this class that also sends the current user's id. It comes from
			// the same getUser() result as the token, not from a caller argument.
			mRequestParams.put("userid", getUser().getUserid());
			mRequestParams.put("groupid", groupid);

			post(context, MODEL_URL.groupexit, mRequestParams,
					new JsonResponseHandler<BaseResult<?>>(mUIResponseHandler) {

						@Override
						protected BaseResult<?> parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							Log.i(TAG, rawJsonData);
							Gson gson = new Gson();
							BaseResult<?> mBaseResult = gson.fromJson(
									rawJsonData, BaseResult.class);
							return mBaseResult;
						}
					});
		}
	}
}
