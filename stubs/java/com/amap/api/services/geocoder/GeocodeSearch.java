/*
 * Stand-in for the AMap search SDK (not served by any registry): reverse geocoding with
 * android.location.Geocoder.getFromLocation, run off the main thread. The result reaches the
 * listener on the main thread with code 0, or null with code 1 when the Geocoder fails.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
	/** The coordinate type of AMap's own (GCJ-02) points. */
	public static final String AMAP = "autonavi";

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread() {
			@Override
			public void run() {
				RegeocodeResult result = null;
				int rCode = 0;
				LatLonPoint point = query.getPoint();
				try {
					List<Address> addresses = new Geocoder(context).getFromLocation(point.getLatitude(), point.getLongitude(), 1);
					result = new RegeocodeResult(addresses == null || addresses.isEmpty() ? null : new RegeocodeAddress(addresses.get(0)));
				} catch (IOException e) {
					rCode = 1;
				}
				final RegeocodeResult finalResult = result;
				final int finalCode = rCode;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onRegeocodeSearched(finalResult, finalCode);
					}
				});
			}
		}.start();
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
