/*
 * Stand-in for Cordova 2.x's org.apache.cordova.api.Plugin, which no registry serves: the base
 * class of the plugins, with the members that they call. success and error hand the result to
 * the host, which gives it to the page's JavaScript callback.
 */
package org.apache.cordova.api;

import android.content.Intent;

import org.json.JSONArray;

public abstract class Plugin {
	public CordovaInterface cordova;
	public CordovaInterface ctx;

	public abstract PluginResult execute(String action, JSONArray args, String callbackId);

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	public void success(PluginResult result, String callbackId) {
		cordova.sendPluginResult(result, callbackId);
	}

	public void error(PluginResult result, String callbackId) {
		cordova.sendPluginResult(result, callbackId);
	}
}
