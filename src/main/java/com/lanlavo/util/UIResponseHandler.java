package com.lanlavo.util;

import org.apache.http.Header;

/**
 * The screen side of a request: JsonResponseHandler forwards loopj's callbacks here, on the main
 * thread, with the parsed result.
 */
public interface UIResponseHandler<T> {

	void onStart();

	void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response);

	void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			T errorResponse);
}
