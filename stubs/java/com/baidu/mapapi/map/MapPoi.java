// Stand-in for the Baidu map SDK's MapPoi: a small replacement; the stand-in map has no points of interest, so none is ever passed.
package com.baidu.mapapi.map;

public class MapPoi {
}
