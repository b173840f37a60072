/*
 * Tests GalleryPlugin's openGallery. With false and no folders, it answers OK with an empty array.
 * With true, it first copies the painted image from GalleryTemp into Gallery, then lists Gallery's
 * files as file URLs, oldest first.
 */
package com.renvovia.plugins;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryPluginTest {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	@Test
	public void listsTheGalleryOldestFirstAfterCopyingThePaintedImage() throws Exception {
		Host host = new Host(storage.getRoot());
		assertEquals("[GalleryPlugin0 OK []]", host.exec("GalleryPlugin", "openGallery", "[false]", 1).toString());

		File root = new File(storage.getRoot(), ".DoorPaint");
		File older = PaintDoorPluginTest.jpeg(new File(root, "Gallery"), "older.jpg", 8, 8, Color.RED);
		// Dating the file a minute back keeps it older than the copy, whenever the copy happens.
		older.setLastModified(System.currentTimeMillis() - 60000);
		PaintDoorPluginTest.jpeg(new File(root, "GalleryTemp"), "DoorPaint1.jpg", 8, 8, Color.BLUE);
		host.exec("GalleryPlugin", "openGallery", "[true]", 2);
		assertEquals("[\"file://" + older + "\",\"file://" + root + "/Gallery/DoorPaint1.jpg\"]",
				Host.message(host.activity.answers.get(1)).toString().replace("\\/", "/"));
	}
}
