/*
 * Forwards loopj's start, success and failure callbacks for a BaseResult response to the
 * UIResponseHandler given to the constructor.
 */
package com.lanlavo.util;

import org.apache.http.Header;

import com.lanlavo.model.BaseResult;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

/**
 * Passes loopj's callbacks on to a UIResponseHandler; subclasses only parse the response.
 */
@SuppressWarnings("rawtypes")
public abstract class JsonResponseHandler<T extends BaseResult> extends BaseJsonHttpResponseHandler<T> {

	private UIResponseHandler<T> mUIResponseHandler;

	public JsonResponseHandler(UIResponseHandler<T> uiResponseHandler) {
		mUIResponseHandler = uiResponseHandler;
	}

	@Override
	public void onStart() {
		super.onStart();
		// loopj's own start handling runs first, then the UI handler's.
		mUIResponseHandler.onStart();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
		// The parsed response is passed on unchanged; the base class is not called.
		mUIResponseHandler.onSuccess(statusCode, headers, rawJsonResponse, response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String rawJsonData, T errorResponse) {
		// Both the raw text and any parsed error response reach the UI handler.
		mUIResponseHandler.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
	}
}
