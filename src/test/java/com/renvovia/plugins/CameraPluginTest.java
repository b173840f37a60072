/*
 * Robolectric tests of CameraPlugin through Host, on a 360x640 density-unit xhdpi screen (720x1280
 * pixels). openCamera runs the openCamera action, checks that the started intent targets
 * CameraActivity, and builds that activity from it. It then idles the looper and draws the window
 * once, so the selection rectangle exists before any touch. ShadowPictureCamera.picture supplies
 * the bytes of every shot. host.finished returns CameraActivity's result to the plugin, whose
 * answers are then checked.
 */
package com.renvovia.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranotec.doorpaint.CameraActivity;
import com.dranotec.doorpaint.R;

import devices.ShadowPictureCamera;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraPluginTest {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	/** openCamera through the host, then the camera screen that it started, drawn once. */
	private CameraActivity openCamera(Host host) throws Exception {
		// A count of 1 lets exec return as soon as the plugin starts the camera activity, before
		// any answer exists.
		host.exec("CameraPlugin", "openCamera", "[]", 1);
		Intent intent = host.started();
		assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		View screen = camera.getWindow().getDecorView();
		// The drawing goes into a throwaway bitmap the size of the window.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		return camera;
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are 0; x and y are in the view's own pixels.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void captureAnswersTheCroppedPortraitAndTheRectangle() throws Exception {
		Host host = new Host(storage.getRoot());
		ShadowPictureCamera.picture = PaintDoorPluginTest.jpeg(storage.getRoot(), "shot.jpg", 1200, 900, Color.GRAY);
		CameraActivity camera = openCamera(host);
		// 720x1280 pixels at density 2: the rectangle spans 180,282 to 540,922 and the header is
		// 96 pixels high. Dragging the bottom right corner makes it 380x658; dragging inside
		// centres it on the finger, then pushes it back to the right edge and 48 pixels above the
		// bottom: 340,574 to 720,1232.
		View handler = ((ViewGroup) camera.findViewById(R.id.preview)).getChildAt(1);
		touch(handler, MotionEvent.ACTION_DOWN, 540, 922);
		touch(handler, MotionEvent.ACTION_MOVE, 560, 940);
		touch(handler, MotionEvent.ACTION_DOWN, 360, 600);
		touch(handler, MotionEvent.ACTION_MOVE, 500, 700);
		touch(handler, MotionEvent.ACTION_MOVE, 600, 1000);
		camera.findViewById(R.id.buttonClick).performClick();
		host.finished(camera);

		List<String> answers = host.activity.answers;
		assertEquals(1, answers.size());
		JSONObject answer = (JSONObject) Host.message(answers.get(0));
		// The rectangle is reported in density units below the header. Left is 340/2 = 170, top is
		// (574 − 96)/2 = 239, width is 380/2 = 190, and height is 658/2 = 329.
		assertEquals("{\"left\":170,\"top\":239,\"width\":190,\"height\":329}",
				answer.toString().replaceAll("\"filePath\":\"[^\"]*\",", ""));
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(answer.getString("filePath"), size);
		// The 1200x900 shot is saved at 360 by 640 − 48 pixels.
		assertEquals(360, size.outWidth);
		assertEquals(640 - 48, size.outHeight);
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void tabletTakesSixDensityUnitsOffTopWidthAndHeight() throws Exception {
		Host host = new Host(storage.getRoot());
		ShadowPictureCamera.picture = PaintDoorPluginTest.jpeg(storage.getRoot(), "shot.jpg", 1200, 900, Color.GRAY);
		CameraActivity camera = openCamera(host);
		camera.findViewById(R.id.buttonClick).performClick();
		host.finished(camera);
		// The rectangle spans 200,282 to 600,922 below a 48 pixel header.
		JSONObject answer = (JSONObject) Host.message(host.activity.answers.get(0));
		// At density 1, left stays 200. Top is 282 − 48 − 6 = 228, width is 400 − 6 = 394, and
		// height is 640 − 6 = 634.
		assertEquals("[200,228,394,634]", "[" + answer.get("left") + "," + answer.get("top") + "," + answer.get("width") + "," + answer.get("height") + "]");
	}

	@Test
	public void importGalleryAndBackAnswerTheirResults() throws Exception {
		Host host = new Host(storage.getRoot());
		File painted = PaintDoorPluginTest.jpeg(new File(storage.getRoot(), ".DoorPaint/GalleryTemp"), "old.jpg", 8, 8, Color.RED);
		CameraActivity camera = openCamera(host);
		// Opening the camera must have removed GalleryTemp together with the painted image in it.
		assertFalse(painted.getParentFile().exists());
		// The drawer opens on creation, so the handle shows show_arrow.
		assertEquals(R.drawable.show_arrow, shadowOf(camera.findViewById(R.id.handle).getBackground()).getCreatedFromResId());
		ImageView flash = (ImageView) camera.findViewById(R.id.flashbutton);
		flash.performClick();
		assertEquals(R.drawable.flash, shadowOf(flash.getDrawable()).getCreatedFromResId());
		camera.findViewById(R.id.buttongallery).performClick();
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		File picture = PaintDoorPluginTest.jpeg(storage.getRoot(), "picked.jpg", 800, 600, Color.GRAY);
		// The picked file goes back to CameraActivity as the gallery's result; the plugin's answer
		// is an image 360 pixels wide.
		shadowOf(camera).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		host.finished(camera);
		JSONObject answer = (JSONObject) Host.message(host.activity.answers.get(0));
		assertEquals(360, BitmapFactory.decodeFile(answer.getString("filePath")).getWidth());

		camera = openCamera(host);
		camera.findViewById(R.id.buttoncustgallery).performClick();
		host.finished(camera);
		camera = openCamera(host);
		camera.onBackPressed();
		host.finished(camera);
		// Answers 1 and 2 come from the app's gallery button and from back. Both carry the ERROR
		// status, which replaceAll strips along with the callback id.
		assertEquals("[\"Gallery\", \"Exit\"]", host.activity.answers.subList(1, 3).toString().replaceAll("CameraPlugin\\d ERROR ", ""));
	}
}
