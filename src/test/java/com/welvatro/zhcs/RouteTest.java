/*
 * Drives the service-hall map and route search under Robolectric, with a Geocoder shadow so that
 * place lookups give fixed answers without any network. located() feeds one fix at 36.7,117.1 to
 * the network and GPS providers, then waits until the fix is stored as the lat preference, and
 * both tests start from it. The first test goes from the public-service screen through the hall
 * list to the map and the route screen, changing transport mode and swapping the ends. The second
 * test checks that a place search run after an empty result still keeps to the user's city.
 */
package com.welvatro.zhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.welvatro.zhcs.activity.FWDTActivity;
import com.welvatro.zhcs.activity.LocationMapActivity;
import com.welvatro.zhcs.activity.MainActivity;
import com.welvatro.zhcs.activity.RouteSearchActivity;
import com.welvatro.zhcs.activity.SearchLocationActivity;
import com.welvatro.zhcs.activity.ServiceAddressActivity;

import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteTest.Places.class)
public class RouteTest {

	/**
	 * Every Geocoder finds 济南市历下区 around any point, and any name but 无此地 at the first service hall's point and
	 * in 北京市.
	 */
	@Implements(Geocoder.class)
	public static class Places {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = place(lat, lng, "历下区", "济南市");
			a.setSubLocality("历下区");
			return Arrays.asList(a);
		}

		@Implementation
		protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
			// Answers through the listener form of getFromLocationName and ignores max; any name
			// other than 无此地 gets two hits carrying that name, the 济南市 one first and then the 北京市
			// one.
			listener.onGeocode(name.equals("无此地") ? Arrays.<Address>asList()
					: Arrays.asList(place(36.6668, 117.0383, name, "济南市"), place(39.9, 116.4, name, "北京市")));
		}

		/**
		 * The address carries only latitude, longitude, feature name and locality, all set in the
		 * Locale.CHINA address.
		 */
		private static Address place(double lat, double lng, String name, String city) {
			Address a = new Address(Locale.CHINA);
			a.setLatitude(lat);
			a.setLongitude(lng);
			a.setFeatureName(name);
			a.setLocality(city);
			return a;
		}
	}

	@Test
	public void serviceMapAddressesAndRoutes() {
		MainActivity main = located();
		Context app = RuntimeEnvironment.getApplication();
		// located() stored the fix as strings, so "36.7" and "117.1" join into the expected text.
		assertEquals("36.7,117.1", XtomSharedPreferencesUtil.get(app, "lat") + "," + XtomSharedPreferencesUtil.get(app, "lng"));

		PublicServiceTest.publicService(main).findViewById(R.id.fl_fwdt).performClick();
		App.next(FWDTActivity.class).findViewById(R.id.bsdt).performClick();
		// The hall list is kept because its first row is used twice and the list is scrolled again
		// at the end of the test.
		AbsListView list = PublicServiceTest.rows((AbsListView) App.next(ServiceAddressActivity.class).findViewById(R.id.listview), 10);
		list.getChildAt(0).findViewById(R.id.mobile1).performClick();
		// Tapping the first hall's phone number must end, after the confirmation, in a dial of
		// 0531-86080000.
		PublicServiceTest.dialAfterConfirm("0531-86080000");
		list.getChildAt(0).findViewById(R.id.tolocation).performClick();
		App.click(App.next(LocationMapActivity.class), "路线");
		final RouteSearchActivity route = App.next(RouteSearchActivity.class);
		String bus = rows(route);
		// Bus rows read as a line, then 预计..., then 总计..., each followed by the " | " separator;
		// driving rows start with 总计 instead.
		assertTrue(bus, bus.matches(".+ \\| 预计.* \\| 总计.* \\| "));
		App.click(route, "驾车");
		assertTrue(rows(route).startsWith("总计"));
		App.click(route, "公交");

		// swap: start and end change places, and the route is searched again
		route.findViewById(R.id.turnbtn).performClick();
		// Waits for the repeated search to finish before the swapped end labels are read.
		rows(route);
		assertEquals("济南市税务局第一税务分局办税服务厅 我的位置",
				PublicServiceTest.text(route, R.id.temp_t1) + " " + PublicServiceTest.text(route, R.id.temp_t2));

		// the end, now 我的位置, picked as a place at the start's own point: nothing to route
		App.click(route, "我的位置");
		SearchLocationActivity search = App.next(SearchLocationActivity.class);
		((TextView) search.findViewById(R.id.keyword)).setText("解放路");
		App.click(search, "搜索");
		// The geocoder's first hit for 解放路 is the 济南市 one, and the picked row is sent back as the
		// search screen's result.
		AbsListView places = PublicServiceTest.rows((AbsListView) search.findViewById(R.id.listview), 1);
		places.getChildAt(0).performClick();
		// The result from the separately obtained search screen is handed to the route screen by
		// hand, with the search's own intent standing as the request.
		shadowOf(route).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("解放路", PublicServiceTest.text(route, R.id.temp_t2));
		// The progress bar alone could already be gone before any rows are bound, so rows() also
		// needs the one 抱歉 row that an empty answer shows.
		assertEquals("抱歉\n没有查到公交线路 | ", rows(route));
		App.click(route, "步行");
		assertEquals("抱歉\n没有查到步行线路 | ", rows(route));

		// The hall list from the start of the test is used again after the route screens, with 12
		// passed as the count for its end.
		KnowledgeTest.scrollToEnd(list, 12);
	}

	@Test
	public void placeSearchAfterNothingFoundKeepsToTheUsersCity() {
		located();
		SearchLocationActivity search = App.open(SearchLocationActivity.class, new Intent());
		AbsListView places = (AbsListView) search.findViewById(R.id.listview);
		// 无此地 runs first so that the 解放路 search follows a nothing-found answer.
		for (String keyword : new String[] { "无此地", "解放路" }) {
			((TextView) search.findViewById(R.id.keyword)).setText(keyword);
			App.click(search, "搜索");
		}
		// Places gives 解放路 in both 济南市 and 北京市, and only the 济南市 hit may be listed.
		assertEquals("解放路 | ", App.texts(PublicServiceTest.rows(places, 1)));
		// The address preference may not be written yet when the list appears, so the test waits
		// for it before reading.
		App.until(() -> XtomSharedPreferencesUtil.get(search, "address") != null);
		// Both values come from the Places reverse lookup, whose locality is 济南市 and whose
		// sub-locality is 历下区.
		assertEquals("济南市历下区 济南市", XtomSharedPreferencesUtil.get(search, "address") + " " + XtomSharedPreferencesUtil.get(search, "city"));
	}

	/** Starts signed in, and lets the home page's location get a fix in 济南市 at 36.7,117.1. */
	private static MainActivity located() {
		// The location singleton outlives a test's application: start it afresh on this one.
		ZHCSLocation.getInstance().stopLocation();
		final MainActivity main = App.signedIn();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The same fix goes to both providers, so the location code receives it whichever one it
		// listens to.
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			Location fix = new Location(provider);
			fix.setLatitude(36.7);
			fix.setLongitude(117.1);
			shadowOf(lm).simulateLocation(fix);
		}
		// Callers read lat and lng straight after located() returns, so it waits until the home
		// page has stored the fix.
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return "36.7".equals(XtomSharedPreferencesUtil.get(main, "lat"));
			}
		});
		return main;
	}

	/** Waits for the search to end and gives the texts of the shown list. */
	private static String rows(final RouteSearchActivity route) {
		// Both conditions must hold: a hidden progress bar means the search has ended, and at
		// least one row means the results are bound.
		App.until(new Callable<Boolean>() {
			public Boolean call() {
				return route.findViewById(R.id.progressbar).getVisibility() == View.GONE
						&& ((AbsListView) route.findViewById(R.id.route_list)).getChildCount() > 0;
			}
		});
		return App.texts(route.findViewById(R.id.route_list));
	}
}
