// Stand-in for the Baidu map SDK's BMapManager: a small replacement; the stand-in map needs no engine, so it only holds the context until destroy().
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private Context context;

	public BMapManager(Context context) {
		this.context = context;
	}

	public void destroy() {
		context = null;
	}
}
