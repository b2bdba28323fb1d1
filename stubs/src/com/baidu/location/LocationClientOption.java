// Stand-in for Baidu's location options: a device setting, the values are only kept.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps, cacheDisabled, poiExtraInfo;
	String addrType, coorType;
	int scanSpan, poiNumber;
	float poiDistance;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setAddrType(String type) {
		addrType = type;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void disableCache(boolean disable) {
		cacheDisabled = disable;
	}

	public void setPoiNumber(int number) {
		poiNumber = number;
	}

	public void setPoiDistance(float distance) {
		poiDistance = distance;
	}

	public void setPoiExtraInfo(boolean extra) {
		poiExtraInfo = extra;
	}
}
