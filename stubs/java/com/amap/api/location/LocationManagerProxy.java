/*
 * Stand-in for the AMap location SDK (not served by any registry): location updates from
 * android.location.LocationManager. AMap's own "lbs" positioning is the platform's network
 * provider (gps when that is off). Each fix is handed on as an AMapLocation on the main thread,
 * after its city has been looked up with android.location.Geocoder off the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocationManagerProxy {
	private Context context;
	private LocationManager locationManager;
	private Handler handler = new Handler(Looper.getMainLooper());
	private HashMap<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * Starts updates for the listener (replacing its earlier ones) and hands it the last known
	 * location at once, if the provider has one.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		String name = provider;
		if (!LocationManager.GPS_PROVIDER.equals(provider)) {
			name = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
					: LocationManager.GPS_PROVIDER;
		}
		LocationListener platformListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				deliver(this, listener, location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			@Override
			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		listeners.put(listener, platformListener);
		locationManager.requestLocationUpdates(name, minTime, minDistance, platformListener);
		Location last = locationManager.getLastKnownLocation(name);
		if (last != null) {
			deliver(platformListener, listener, last);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener platformListener = listeners.remove(listener);
		if (platformListener != null) {
			locationManager.removeUpdates(platformListener);
		}
	}

	public void destroy() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(listeners.keySet())) {
			removeUpdates(listener);
		}
	}

	private void deliver(final LocationListener platformListener, final AMapLocationListener listener, final Location location) {
		new Thread() {
			@Override
			public void run() {
				final AMapLocation aMapLocation = new AMapLocation(location, cityOf(location));
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A fix whose updates were removed in the meantime is dropped.
						if (listeners.get(listener) == platformListener) {
							listener.onLocationChanged(aMapLocation);
						}
					}
				});
			}
		}.start();
	}

	private String cityOf(Location location) {
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0 && addresses.get(0).getLocality() != null) {
				return addresses.get(0).getLocality();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
