// Stand-in for the Baidu location SDK's LocationClientOption: a small replacement holding the settings the app gives.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType; // the stand-in reports coordinates as set, in whatever system the setting uses
	int scanSpan; // ms between fixes; 0 = one fix after start()

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
