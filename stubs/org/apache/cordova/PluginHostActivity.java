/*
 * Stand-in for the Cordova 2.x activity that loads the plugins; the app's web page is not here.
 * It reads res/xml/config.xml, creates each plugin named there, runs their actions, prints every
 * result as the JavaScript callback would receive it (callback id, status, message), starts the
 * activity that a plugin asks for and hands that activity's result back to the same plugin.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import com.dranotec.doorpaint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

public class PluginHostActivity extends Activity implements CordovaInterface {
	public final List<String> answers = new ArrayList<String>();
	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	private Plugin activityResultPlugin = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			XmlResourceParser xml = getResources().getXml(R.xml.config);
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event == XmlPullParser.START_TAG && xml.getName().equals("plugin")) {
					Plugin plugin = (Plugin) Class.forName(xml.getAttributeValue(null, "value")).newInstance();
					plugin.cordova = this;
					plugin.ctx = this;
					plugins.put(xml.getAttributeValue(null, "name"), plugin);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * What the page's cordova.exec(success, error, service, action, args) asks for.
	 */
	public void exec(String service, String action, String args, String callbackId) throws JSONException {
		plugins.get(service).execute(action, new JSONArray(args), callbackId);
	}

	public Activity getActivity() {
		return this;
	}

	public void startActivityForResult(Plugin plugin, Intent intent, int requestCode) {
		activityResultPlugin = plugin;
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		activityResultPlugin.onActivityResult(requestCode, resultCode, intent);
	}

	public void sendPluginResult(PluginResult result, String callbackId) {
		String answer = callbackId + " " + result.getStatus() + " " + result.getMessage();
		System.out.println(answer);
		answers.add(answer);
	}
}
