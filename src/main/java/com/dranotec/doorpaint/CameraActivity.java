/*
 * Shows a live camera preview with a sliding drawer of buttons and finishes with a result code
 * and, for a new picture, its file path for the caller. onCreate stores the display metrics in
 * static fields before inflating the layout, publishes the header's measured height through
 * ImageCreator, and registers for surface callbacks. The camera is opened in onResume and released
 * in onPause, and the preview starts only once both the camera and the surface exist. A shot or a
 * gallery pick is written to a new timestamped file under camtest before the activity finishes.
 */
package com.dranotec.doorpaint;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera preview under HandlerView's selection rectangle. Ends with result 1 (picture taken) or
 * 2 (picture imported from the device's gallery) and the extra "filePath", with 3 when the app's
 * gallery is asked for, and with 0 on back.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
	/**
	 * Pixels per density unit; for example, at density 2 a 720 pixel wide screen gives a viewport
	 * 360 units wide.
	 */
	public static float DENSITY;
	// The screen in pixels
	public static int SCREEN_WIDTH, SCREEN_HEIGHT;
	// The screen in density units, the web view's size; 600 and over is a tablet.
	public static int VIEWPORT_WIDTH, VIEWPORT_HEIGHT;

	private static final int PICK_IMAGE = 2;
	private Camera camera = null;
	private SurfaceHolder surfaceHolder = null;
	private boolean hasSurface = false;
	private boolean isFlashOn = false;
	private ImageView flashButton = null;
	private ImageView handle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// HandlerView reads these while the layout inflates.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		DENSITY = metrics.density;
		SCREEN_WIDTH = metrics.widthPixels;
		SCREEN_HEIGHT = metrics.heightPixels;
		// The cast truncates, so a fractional result is rounded down.
		VIEWPORT_WIDTH = (int) (SCREEN_WIDTH / DENSITY);
		VIEWPORT_HEIGHT = (int) (SCREEN_HEIGHT / DENSITY);
		setContentView(R.layout.activity_camera);

		ImageCreator.lnHeader = (LinearLayout) findViewById(R.id.header);
		// The header's height is 0 until it is laid out, so it is read in this listener, which
		// updates headerHeight on every layout pass.
		ImageCreator.lnHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				ImageCreator.headerHeight = ImageCreator.lnHeader.getHeight();
			}
		});
		surfaceHolder = ((SurfaceView) findViewById(R.id.surfaceView)).getHolder();
		surfaceHolder.addCallback(this);

		flashButton = (ImageView) findViewById(R.id.flashbutton);
		flashButton.setOnClickListener(clickListener);
		findViewById(R.id.buttonClick).setOnClickListener(clickListener);
		findViewById(R.id.buttongallery).setOnClickListener(clickListener);
		findViewById(R.id.buttoncustgallery).setOnClickListener(clickListener);

		SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawerButtons);
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {
				handle.setBackgroundResource(R.drawable.show_arrow);
			}
		});
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			public void onDrawerClosed() {
				handle.setBackgroundResource(R.drawable.hide_arrow);
			}
		});
		// The handle must be assigned before open() below, because opening calls the open listener
		// that sets its arrow; show_arrow then replaces this initial hide_arrow.
		handle = (ImageView) findViewById(R.id.handle);
		handle.setBackgroundResource(R.drawable.hide_arrow);
		slidingDrawer.open();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is released in onPause, so each resume opens it again.
		camera = Camera.open();
		// Whichever of onResume and surfaceCreated runs second starts the preview, since it needs
		// both the camera and the surface.
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	/**
	 * Size changes are not handled; the preview keeps running as started.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview is not stopped here; onPause stops it and releases the camera.
		hasSurface = false;
	}

	private void startPreview() {
		try {
			// The display must be set before startPreview. On an IOException the trace is only
			// printed and no preview appears.
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Copies the picture chosen in the device's gallery into camtest.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data leaves this activity open with no result set.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			String filePath = newPhotoPath();
			try {
				ImageCreator.copy(getContentResolver().openInputStream(data.getData()), new File(filePath));
				// If the copy fails, the activity stays open and no result is set.
				finishWithFile(2, filePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A new file in <external storage>/camtest, the folder that GalleryActivity shows.
	 */
	private String newPhotoPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "camtest");
		dir.mkdirs();
		// The file name is the current time in milliseconds.
		return dir + "/" + System.currentTimeMillis() + ".jpg";
	}

	private void finishWithFile(int resultCode, String filePath) {
		Intent data = new Intent();
		data.putExtra("filePath", filePath);
		setResult(resultCode, data);
		finish();
	}

	/**
	 * The camera delivers compressed JPEG bytes, which are written to the file unchanged.
	 */
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			String filePath = newPhotoPath();
			try {
				FileOutputStream fos = new FileOutputStream(filePath);
				fos.write(data);
				fos.close();
				finishWithFile(1, filePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.flashbutton:
				// The flag is flipped first; the flash mode and the button's icon then both follow
				// it.
				isFlashOn = !isFlashOn;
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(isFlashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				flashButton.setImageResource(isFlashOn ? R.drawable.flash : R.drawable.flash_off);
				break;
			case R.id.buttonClick:
				// No shutter or raw callbacks are passed, so only jpegCallback receives the
				// picture.
				camera.takePicture(null, null, jpegCallback);
				break;
			case R.id.buttongallery:
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
				break;
			case R.id.buttoncustgallery:
				// Result 3 carries no Intent and no file path.
				setResult(3);
				finish();
				break;
			}
		}
	};
}
