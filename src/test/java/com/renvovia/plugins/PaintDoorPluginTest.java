/*
 * Tests PaintDoorPlugin through Host. paintDoor colours two overlapping rectangles of a 320x480
 * grey JPEG with the calm colour and saves the result in GalleryTemp. The checked points lie in
 * the first rectangle only (50,80), the second only (220,300), both (130,180), and neither
 * (300,450). Any unknown action must answer NO_RESULT.
 */
package com.renvovia.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dranotec.doorpaint.ImageCreator;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaintDoorPluginTest {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	private static final int GREY = Color.rgb(128, 128, 128);

	/** A JPEG of the given size and colour. */
	static File jpeg(File dir, String name, int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(dir, name);
		ImageCreator.saveImage(bitmap, file.getPath());
		return file;
	}

	static void assertColor(int expected, int actual) {
		// A tolerance under 12 per channel absorbs JPEG's colour shifts; on failure, the message
		// is the actual colour in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 12
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
	}

	@Test
	public void paintsEachRectangleAndRestoresTheOverlap() throws Exception {
		Host host = new Host(storage.getRoot());
		File photo = jpeg(storage.getRoot(), "door.jpg", 320, 480, GREY);
		// The first rectangle spans x 20 to 170 and y 40 to 240, the second x 100 to 250 and y 120
		// to 320; the keys are unquoted and the strings single-quoted, which JSONArray's parser
		// accepts.
		String args = "[{imagePath:'" + photo + "', imgWidth:320, imgHeight:480, color:'calm', selection:["
				+ "{left:20, top:40, width:150, height:200}, {left:100, top:120, width:150, height:200}]}]";
		List<String> answers = host.exec("PaintDoorPlugin", "paintDoor", args, 1);

		assertEquals(1, answers.size());
		assertTrue(answers.get(0), answers.get(0).startsWith("PaintDoorPlugin0 OK "));
		File painted = new File((String) Host.message(answers.get(0)));
		assertEquals(new File(storage.getRoot(), ".DoorPaint/GalleryTemp"), painted.getParentFile());
		Bitmap bitmap = BitmapFactory.decodeFile(painted.getPath());
		int calm = host.activity.getResources().getColor(com.dranotec.doorpaint.R.color.calm);
		// A point in only one rectangle takes the calm colour, while the overlap at 130,180 stays
		// grey.
		assertColor(calm, bitmap.getPixel(50, 80));
		assertColor(calm, bitmap.getPixel(220, 300));
		assertColor(GREY, bitmap.getPixel(130, 180));
		assertColor(GREY, bitmap.getPixel(300, 450));

		// A second call paints again from the first rectangle, and its image replaces the first.
		host.exec("PaintDoorPlugin", "paintDoor", args, 2);
		assertTrue(answers.get(1), answers.get(1).startsWith("PaintDoorPlugin1 OK "));
		// GalleryTemp must still hold only one file.
		assertEquals(1, painted.getParentFile().list().length);
	}

	@Test
	public void answersAnyOtherActionWithNoResult() throws Exception {
		Host host = new Host(storage.getRoot());
		// A result with only a status has a null message, which JSONObject.quote turns into a
		// quoted empty string.
		assertEquals("[PaintDoorPlugin0 NO_RESULT \"\"]", host.exec("PaintDoorPlugin", "fly", "[]", 1).toString());
	}
}
