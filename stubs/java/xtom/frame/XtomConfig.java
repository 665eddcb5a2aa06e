// Stand-in for the xtom.frame library (not served by any registry): library settings.
// IMAGELOAD_ONLYWIFI stops XtomImageWorker from loading images over a network other than Wi-Fi.
package xtom.frame;

public class XtomConfig {
	public static boolean IMAGELOAD_ONLYWIFI = false;
}
