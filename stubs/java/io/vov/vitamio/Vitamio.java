/*
 * Stand-in for the Vitamio player library (not served by any registry): Vitamio had to unpack its
 * native decoders before first use. The stand-in plays through the platform's player, which needs
 * nothing set up, so it is always ready.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
	public static boolean isInitialized(Context context) {
		return true;
	}
}
