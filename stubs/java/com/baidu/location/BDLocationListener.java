// Stand-in for the Baidu location SDK's BDLocationListener: a small replacement, the receiver of position fixes.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
