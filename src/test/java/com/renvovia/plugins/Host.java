package com.renvovia.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.List;

import org.apache.cordova.PluginHostActivity;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the stand-in host, PluginHostActivity, under Robolectric, with the given folder as external
 * storage: for the tests and the start.
 */
public class Host {
	public final PluginHostActivity activity;

	public Host(File storage) {
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		activity = Robolectric.buildActivity(PluginHostActivity.class).setup().get();
	}

	/**
	 * Runs the action, then lets the main looper run until count answers in all have arrived or
	 * the plugin has started an activity, for a minute at most (painting runs on AsyncTasks).
	 */
	public List<String> exec(String plugin, String action, String args, int count) throws Exception {
		activity.exec(plugin, action, args, plugin + activity.answers.size());
		long end = System.currentTimeMillis() + 60000;
		while (activity.answers.size() < count && started() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return activity.answers;
	}

	/**
	 * The message of an answer ("callbackId status message"), as the JavaScript callback gets it.
	 */
	public static Object message(String answer) throws Exception {
		return new JSONTokener(answer.split(" ", 3)[2]).nextValue();
	}

	public Intent started() {
		ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
		return next == null ? null : next.intent;
	}

	/**
	 * Hands the result of the activity that the plugin started, now finished, back to the host.
	 */
	public void finished(Activity started) {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}
}
