// Stand-in for the Baidu map SDK's OverlayOptions: a small replacement, the description of something to add to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Marker create(BaiduMap map);
}
