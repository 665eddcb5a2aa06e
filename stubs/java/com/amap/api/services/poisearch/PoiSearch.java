/*
 * Stand-in for the AMap search SDK (not served by any registry): a place search by keyword with
 * android.location.Geocoder.getFromLocationName (at most 10 places), kept to the query's city (a
 * place's locality) when one is given. The Geocoder knows no place types, so the query's type is
 * not used. The result reaches the listener on the main thread with code 0, or null with code 1
 * when the Geocoder fails.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private Context context;
	private Query query;
	private Handler handler = new Handler(Looper.getMainLooper());
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final Geocoder geocoder = new Geocoder(context);
		if (Build.VERSION.SDK_INT >= 33) {
			geocoder.getFromLocationName(query.keyword, 10, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> addresses) {
					deliver(addresses, 0);
				}

				@Override
				public void onError(String errorMessage) {
					deliver(null, 1);
				}
			});
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						deliver(geocoder.getFromLocationName(query.keyword, 10), 0);
					} catch (IOException e) {
						deliver(null, 1);
					}
				}
			}.start();
		}
	}

	/** Places without a point are left out: nothing can be routed to them. */
	private void deliver(List<Address> addresses, final int rCode) {
		final PoiResult result;
		if (addresses == null) {
			result = null;
		} else {
			ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
			for (Address address : addresses) {
				if (address.hasLatitude() && address.hasLongitude()
						&& (query.city == null || query.city.length() == 0 || query.city.equals(address.getLocality()))) {
					String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
					String title = address.getFeatureName() != null ? address.getFeatureName() : line;
					pois.add(new PoiItem(new LatLonPoint(address.getLatitude(), address.getLongitude()), title, line,
							address.getLocality()));
				}
			}
			result = new PoiResult(pois);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPoiSearched(result, rCode);
			}
		});
	}

	public static class Query {
		private String keyword;
		private String city;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.city = city;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);
	}
}
