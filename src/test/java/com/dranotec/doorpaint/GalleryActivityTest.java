/*
 * Robolectric tests of GalleryActivity, with a temporary folder used as external storage. The
 * first test writes three JPEGs into camtest whose names are their widths. It learns the gallery's
 * order from the item paths, then checks item clicks, stepping right, and the home button. The
 * second test checks an empty gallery, the arrows on it, and back.
 */
package com.dranotec.doorpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	/**
	 * Storage is redirected before the activity is built, so anything it reads during setup comes
	 * from the temporary folder. Idling the looper runs the work it posted.
	 */
	private GalleryActivity open(Intent intent) {
		ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
		GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The width of the picture shown large, which tells the three photos apart. */
	private static int shownWidth(GalleryActivity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgdoor)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void showsTheCamtestPhotosAndStepsThroughThem() throws Exception {
		for (int width = 10; width <= 30; width += 10) {
			// The widths are 10, 20 and 30 pixels, each 8 pixels high, and each file is named
			// after its width.
			ImageCreator.saveImage(Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888), storage.getRoot() + "/camtest/" + width + ".jpg");
		}
		GalleryActivity activity = open(new Intent().putExtra("isHome", true));
		Gallery gallery = (Gallery) activity.findViewById(R.id.imggallery);
		assertEquals(3, gallery.getCount());
		// With isHome true, the home button is hidden.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.imghome).getVisibility());
		int[] widths = new int[3];
		for (int i = 0; i < 3; i++) {
			// The order of the items is not assumed; for example, an item path ending in 20.jpg
			// gives widths[i] = 20.
			widths[i] = Integer.parseInt(new File((String) gallery.getItemAtPosition(i)).getName().replace(".jpg", ""));
		}

		gallery.performItemClick(null, 1, 0);
		assertEquals(widths[1], shownWidth(activity));
		// From position 1, the first right click reaches the last item, 2, and the second must
		// leave it there, so stepping right does not wrap.
		gallery.setSelection(1);
		View right = activity.findViewById(R.id.imgRightGallery);
		right.performClick();
		right.performClick();
		assertEquals(2, gallery.getSelectedItemPosition());
		assertEquals(widths[2], shownWidth(activity));

		activity.findViewById(R.id.imghome).performClick();
		// Home finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void opensEmptyWithoutCamtestAndBackCancels() {
		GalleryActivity activity = open(new Intent());
		assertEquals(0, ((Gallery) activity.findViewById(R.id.imggallery)).getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imghome).getVisibility());
		// On an empty gallery, the arrows must neither throw nor show a picture.
		activity.findViewById(R.id.imgRightGallery).performClick();
		activity.findViewById(R.id.imgLeftGallery).performClick();
		assertNull(((ImageView) activity.findViewById(R.id.imgdoor)).getDrawable());
		activity.findViewById(R.id.imgback).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
