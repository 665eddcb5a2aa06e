/*
 * Stand-in for the AMap search SDK (not served by any registry): the result type of a forward
 * geocode. The app only names it in its OnGeocodeSearchListener; no search yields one.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
