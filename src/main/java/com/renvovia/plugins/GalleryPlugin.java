package com.renvovia.plugins;

import android.os.Environment;

import com.dranotec.doorpaint.ImageCreator;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class GalleryPlugin extends Plugin {
	private String callback;

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		if (action.equals("openGallery")) {
			try {
				// The result is sent here directly; JSON and I/O failures are sent as errors.
				success(new PluginResult(PluginResult.Status.OK, openGallery(args.getBoolean(0))), callbackId);
			} catch (JSONException | IOException e) {
				e.printStackTrace();
				error(new PluginResult(PluginResult.Status.ERROR, e.getMessage()), callbackId);
			}
			
		}
		PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
		result.setKeepCallback(true);
		callback = callbackId;
		return result;
	}	
	
	private JSONArray openGallery(Boolean copyTempImages) throws IOException {
		JSONArray paths = new JSONArray();
		// Runs before the listing, so any images it copies appear in the result.
		if(copyTempImages)
			ImageCreator.copyGalleryImage();
		File galleryDir = new File(Environment.getExternalStorageDirectory() + "/.DoorPaint/Gallery");
		if(galleryDir.exists()){
			File[] files = galleryDir.listFiles();
			// Ascending lastModified, so the oldest file comes first and files with equal times
			// keep their listing order.
			Arrays.sort(files, new Comparator<File>() {

				public int compare(File file_1, File file_2) {
					return Long.valueOf(file_1.lastModified()).compareTo(
							file_2.lastModified());
				}

			});
			
			for (final File file : files) {
				// File.toString gives the path as built from the external storage root, so each
				// entry is an absolute file URL.
				paths.put("file://" + file);
			}
			return paths;
		}
		else
			return paths;
	}
}
