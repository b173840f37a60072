/*
 * Stand-in for the Cordova 2.x type behind a plugin's cordova and ctx fields: what the host
 * activity offers its plugins.
 */
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {
	Activity getActivity();

	// The activity's result goes to plugin.onActivityResult.
	void startActivityForResult(Plugin plugin, Intent intent, int requestCode);

	void sendPluginResult(PluginResult result, String callbackId);
}
