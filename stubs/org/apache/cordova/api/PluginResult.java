/*
 * Stand-in for Cordova 2.x's org.apache.cordova.api.PluginResult: a status and a message, kept as
 * the JSON text that the JavaScript callback receives.
 */
package org.apache.cordova.api;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {
	public enum Status {
		NO_RESULT, OK, ERROR
	}

	private final Status status;
	private final String message;
	private boolean keepCallback = false;

	public PluginResult(Status status) {
		this(status, (String) null);
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = JSONObject.quote(message);
	}

	public PluginResult(Status status, JSONObject message) {
		this.status = status;
		this.message = message.toString();
	}

	public PluginResult(Status status, JSONArray message) {
		this.status = status;
		this.message = message.toString();
	}

	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}

	public Status getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
