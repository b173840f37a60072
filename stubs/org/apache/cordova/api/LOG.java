/*
 * Stand-in for Cordova 2.x's org.apache.cordova.api.LOG: logs through android.util.Log.
 */
package org.apache.cordova.api;

import android.util.Log;

public class LOG {
	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
