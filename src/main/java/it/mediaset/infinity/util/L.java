package it.mediaset.infinity.util;

import android.util.Log;

/**
 * Info logging for the SSL helpers.
 */
public class L {

	public static void I(String message) {
		Log.i("L", message);
	}
}
