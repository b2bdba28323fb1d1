// Stand-in for Baidu's location fix: the position the run sets, stamped with the time it was made.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
	public static final int TypeNetWorkLocation = 161;

	private final double longitude, latitude;
	private final String city, time;

	BDLocation(double longitude, double latitude, String city) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.city = city;
		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getCity() {
		return city;
	}

	/**
	 * Fixed radius 0, where Baidu reports the fix's accuracy; the type is always 161.
	 */
	public float getRadius() {
		return 0f;
	}

	public int getLocType() {
		return TypeNetWorkLocation;
	}

	public String getTime() {
		return time;
	}

	public String getAddrStr() {
		return city;
	}

	public boolean hasPoi() {
		return false;
	}

	public String getPoi() {
		return null;
	}
}
