/*
 * Keeps one shared instance that gets a device position from the AMap location service, stores it
 * in shared preferences and looks up its street address. startLocation registers this object for
 * updates. The first fix in onLocationChanged saves latitude, longitude and city code, starts an
 * asynchronous reverse geocode, sends an app-wide broadcast and then stops updates, so each start
 * yields one fix. The address, city and trimmed position are written later, in
 * onRegeocodeSearched, so a receiver of the broadcast may still read the previous address.
 */
package com.welvatro.zhcs;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 定位程序
 */
public class ZHCSLocation extends XtomObject implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
	private String  cityCode;
	private static ZHCSLocation location;
	private GeocodeSearch geocodeSearch;
	private AMapLocation aMapLocation;
	/**
	 * The geocoder is bound to the application context and reports back to this object, which is
	 * how getAddress results reach onRegeocodeSearched.
	 */
	private ZHCSLocation() {
		ZHCSApplication application = ZHCSApplication.getInstance();
		geocodeSearch = new GeocodeSearch(application);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	/** 获取单例实例 **/
	public static ZHCSLocation getInstance() {
		if (location == null) {
			location = new ZHCSLocation();
		}
		return location;
	}

	private LocationManagerProxy mAMapLocationManager;

	/**
	 * 开始定位程序
	 */
	public void startLocation() {
		// stopLocation clears the proxy, so each new start after a fix builds a fresh one here.
		if (mAMapLocationManager == null) {
			ZHCSApplication application = ZHCSApplication.getInstance();
			mAMapLocationManager = LocationManagerProxy.getInstance(application);
		}
		/*
		 * 使用连续定位功能，
		 * 5000L表示位置更新的最小时间间隔，单位为毫秒，最小值是1000毫秒；
		 * 10表示位置更新的最小距离，单位为米，取值范围是0-500,
		 * 表示的是在这段时间内有位置变化，而且位置变化的距离超过了最小距离，才会产生位置更新事件，
		 *  如果该参数是0，则只取决于时间，只要大于设置的时间间隔 就会产生位置更新事件；
		 */
		mAMapLocationManager.requestLocationData("lbs", 5000L, 10, this);
	}

	/** 停止定位程序 **/
	public void stopLocation() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		aMapLocation=location;
		Double lat = location.getLatitude();
		Double lng = location.getLongitude();
		ZHCSApplication application = ZHCSApplication.getInstance();
		// A zero latitude skips saving and leaves the earlier stored coordinates and cityCode in
		// place, yet the address lookup and broadcast below still run.
		if (lat != 0) {
			XtomSharedPreferencesUtil.save(application, "lat", lat + "");
			XtomSharedPreferencesUtil.save(application, "lng", lng + "");
			cityCode=location.getCityCode();
		}
		getAddress(lat, lng);
		sendBroadcast();
		// Updates end after this first fix, so another fix needs a new startLocation call.
		stopLocation();
	}

	public void sendBroadcast() {
		ZHCSApplication application = ZHCSApplication.getInstance();
		// Receivers must listen for the package name followed by ".location".
		String action = application.getPackageName() + ".location";
		log_i("action=" + action);
		Intent intent = new Intent();
		intent.setAction(action);
		application.sendBroadcast(intent);
	}

	private void getAddress(Double mlat, Double mLon) {
		LatLonPoint latLonPoint = new LatLonPoint(mlat, mLon);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocodeSearch.getFromLocationAsyn(query);
	}

	public AMapLocation getaMapLocation() {
		return aMapLocation;
	}


	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
			String address = result.getRegeocodeAddress().getFormatAddress();
			ZHCSApplication application = ZHCSApplication.getInstance();
			XtomSharedPreferencesUtil.save(application, "address", address);
			String city = result.getRegeocodeAddress().getCity();
			XtomSharedPreferencesUtil.save(application, "city", city);
			log_d("city" + city);
			log_d("address" + address);
			try {
				// Strips the province, city and district prefix from the formatted address by
				// their combined length. For example, parts of 2, 2 and 3 characters give 7, so
				// "ABCDEFGRoad 5" becomes "Road 5". A null part or a length beyond the address
				// throws, which is caught here and leaves the old position stored.
				int length = result.getRegeocodeAddress().getProvince().length() + result.getRegeocodeAddress().getCity().length()
						+ result.getRegeocodeAddress().getDistrict().length();
				String position = address.substring(length, address.length());
				XtomSharedPreferencesUtil.save(application, "position", position);
				log_d("position" + position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getCityCode() {
		return cityCode;
	}
}
