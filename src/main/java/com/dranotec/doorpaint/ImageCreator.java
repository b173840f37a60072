package com.dranotec.doorpaint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Environment;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shared state of the camera screen and the image files that the plugins write.
 */
public class ImageCreator {
	// The selection rectangle in screen pixels; HandlerView sets it when it draws.
	public static RectF handlerRect = null;
	// The camera screen's header and its height in pixels; CameraActivity sets them.
	public static LinearLayout lnHeader = null;
	public static int headerHeight = 0;

	/**
	 * Writes the bitmap at path as a JPEG of quality 100, making the missing parent folders.
	 * Failures are only printed.
	 */
	public static void saveImage(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the painted image(s) of .DoorPaint/GalleryTemp into .DoorPaint/Gallery.
	 */
	public static void copyGalleryImage() throws IOException {
		String root = Environment.getExternalStorageDirectory() + "/.DoorPaint";
		File galleryDir = new File(root + "/Gallery");
		galleryDir.mkdirs();
		File[] files = new File(root + "/GalleryTemp").listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				copy(new FileInputStream(file), new File(galleryDir, file.getName()));
			}
		}
	}

	/**
	 * Writes the whole stream to the file and closes both.
	 */
	public static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Decodes the file at path, scaled to exactly width by height.
	 */
	public static Bitmap scaledBitmap(String path, int width, int height) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new IOException("Cannot decode " + path);
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
