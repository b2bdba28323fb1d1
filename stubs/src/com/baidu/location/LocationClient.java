// Stand-in for Baidu's location client: a device, replaced by a fix the run sets (property stub.location = "lon,lat,city", or setStubLocation).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private static volatile BDLocation stubLocation;

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	/** Sets the fix a test wants delivered; a null city clears it (the stub.location property applies again). */
	public static void setStubLocation(double lon, double lat, String city) {
		stubLocation = city == null ? null : new BDLocation(lon, lat, city);
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Delivers one fix on start and one per requestLocation, and setScanSpan is ignored, whereas
	 * Baidu's client repeats fixes at that interval; with no fix set, listeners hear nothing.
	 */
	public void start() {
		started = true;
		deliver();
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (started)
			deliver();
	}

	public void stop() {
		started = false;
	}

	private static BDLocation currentFix() {
		if (stubLocation != null)
			return new BDLocation(stubLocation.getLongitude(), stubLocation.getLatitude(), stubLocation.getCity());
		String s = System.getProperty("stub.location");
		if (s == null)
			return null;
		String[] p = s.split(",", 3);
		if (p.length < 3)
			return null;
		try {
			return new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), p[2].trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private void deliver() {
		final BDLocation fix = currentFix();
		if (fix == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!started)
					return;
				List<BDLocationListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener l : copy)
					l.onReceiveLocation(fix);
			}
		});
	}
}
