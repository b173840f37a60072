/*
 * Holds a door photo scaled to the screen and prepares the paint used to color regions of it.
 * setBitmap must run first: it decodes and scales the image, makes it mutable and keeps a
 * per-pixel snapshot that revertGrayScale restores from. setSelectedColor maps a color name to a
 * resource color, and paintDoor turns that color into the alpha and blend mode of paintSelection
 * after reset rebuilds the paint and clears the path lists. startPainting enables painting, runs
 * paintDoor and returns a new file path in a cleared temp folder, and the DoorPainter completion
 * callback saves its result to that same path.
 */
package com.dranotec.doorpaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorPaint {
	private Bitmap bmDoor = null;
	private Paint paintRect = null;
	private Paint paintSelection = null;
	private Rect rect = null;
	/**
	 * Gates paintDoor: while false, paintDoor only resets the paint and lists; startPainting sets
	 * it to true.
	 */
	private boolean isDoorPaintable = false;

	private ArrayList<Rect> rectList = null;

	private ArrayList<RectF> smallRectList = null;
	private ArrayList<Path> largePathList = null;
	private ArrayList<Path> smallPathList = null;
	private Context context = null;
	private boolean isModeLighten = false;
	/**
	 * Only ever set to true, by the MULTIPLY branches of paintDoor; reset leaves it as it is.
	 */
	private boolean isBlendable = false;
	/**
	 * Net count from applyGrayScale: +1 for each pixel whose RGB average is below 180, -1 for each
	 * other pixel, so a positive value means dark pixels outnumber light ones.
	 */
	private int pixelCount = 0;
	private DoorPainter painter = null;

	/**
	 * Output file chosen by startPainting; the DoorPainter completion callback saves into it.
	 */
	String path = null;

	private int selectedColor;

	/**
	 * Snapshot of the scaled bitmap indexed [x][y], taken by setBitmap and used by
	 * revertGrayScale.
	 */
	private int[][] pixArr;

	public void setSelectedColor(String color) {
		// Names must match an EColor constant exactly; an unknown name throws
		// IllegalArgumentException and null throws NullPointerException before selectedColor
		// changes.
		EColor eColor = Enum.valueOf(EColor.class, color);

		switch (eColor) {
		case hopeful:
			selectedColor = context.getResources().getColor(R.color.hopeful);
			break;
		case mysterious:
			selectedColor = context.getResources().getColor(R.color.mysterious);
			break;
		case elegant:
			selectedColor = context.getResources().getColor(R.color.elegant);
			break;
		case calm:
			selectedColor = context.getResources().getColor(R.color.calm);
			break;
		case serene:
			selectedColor = context.getResources().getColor(R.color.serene);
			break;
		case peaceful:
			selectedColor = context.getResources().getColor(R.color.peaceful);
			break;
		case comfortable:
			selectedColor = context.getResources().getColor(
					R.color.comfortable);
			break;
		case grounded:
			selectedColor = context.getResources().getColor(R.color.grounded);
			break;
		case sincere:
			selectedColor = context.getResources().getColor(R.color.sincere);
			break;
		case natural:
			selectedColor = context.getResources().getColor(R.color.natural);
			break;
		case fortunate:
			selectedColor = context.getResources().getColor(R.color.fortunate);
			break;
		case successful:
			selectedColor = context.getResources().getColor(R.color.successful);
			break;
		case ambitious:
			selectedColor = context.getResources().getColor(R.color.ambitious);
			break;
		case sophisticated:
			selectedColor = context.getResources().getColor(
					R.color.sophisticated);
			break;
		case passionate:
			selectedColor = context.getResources().getColor(R.color.passionate);
			break;
		case energetic:
			selectedColor = context.getResources().getColor(R.color.energetic);
			break;
		case cheerful:
			selectedColor = context.getResources().getColor(R.color.cheerful);
			break;
		case motivated:
			selectedColor = context.getResources().getColor(R.color.motivated);
			break;
		case spiritual:
			selectedColor = context.getResources().getColor(R.color.spiritual);
			break;
		case playful:
			selectedColor = context.getResources().getColor(R.color.playful);
			break;
		case spontaneous:
			selectedColor = context.getResources().getColor(R.color.spontaneous);
			break;
		case happy:
			selectedColor = context.getResources().getColor(R.color.happy);
			break;
		case optimistic:
			selectedColor = context.getResources().getColor(R.color.optimistic);
			break;
		case confident:
			selectedColor = context.getResources().getColor(R.color.confident);
			break;
		// Every EColor constant has its own case above, so no current constant reaches this
		// branch.
		default:
			selectedColor = context.getResources().getColor(R.color.hopeful);
			break;
		}
	}

	public DoorPaint(Context cntx) {
		context = cntx;
		paintRect = new Paint();
		paintRect.setStrokeWidth(6);
		paintRect.setAlpha(255);
		paintRect.setStyle(Paint.Style.STROKE);
		paintRect.setAntiAlias(true);
		
		// Dashes are 10 pixels long with 20-pixel gaps, drawn with a 6-pixel stroke.
		paintRect.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
		
		paintSelection = new Paint();
		paintSelection.setStyle(Paint.Style.FILL_AND_STROKE);
		paintSelection.setAntiAlias(true);
		paintSelection.setDither(true);
		largePathList = new ArrayList<Path>();
		smallPathList = new ArrayList<Path>();
		smallRectList = new ArrayList<RectF>();
		painter = new DoorPainter();
		// The completion callback empties GalleryTemp again and then saves into path, so it relies
		// on startPainting having set path.
		painter.setEventListener(new DoorPainter.PaintDoorListener() {

			@Override
			public void onPaintDoorProgress(int progressValue) {
				Log.e("test", "Processing " + progressValue + "%");
			}

			@Override
			public void onPaintDoorComplete(Bitmap doorImage) {
				Log.e("test", "Processing %");

				File galleryTempDir = new File(Environment
						.getExternalStorageDirectory()
						+ "/.DoorPaint/GalleryTemp");
				if (!galleryTempDir.exists()) {
					galleryTempDir.mkdir();
				} else {
					File[] listFiles = galleryTempDir.listFiles();
					for (File f : listFiles) {
						f.delete();
					}
				}

				bmDoor = doorImage;
				ImageCreator.saveImage(bmDoor, path);
			}
		});
	}

	public String startPainting() {
		isDoorPaintable = true;
		// new Canvas needs a mutable bitmap, which setBitmap provides by copying, so setBitmap
		// must be called first.
		paintDoor(new Canvas(bmDoor));
		File galleryTempDir = new File(Environment.getExternalStorageDirectory()
				+ "/.DoorPaint/GalleryTemp");
		// mkdir creates only the last path element, so the .DoorPaint parent must already exist
		// for it to succeed.
		if (!galleryTempDir.exists()) {
			galleryTempDir.mkdir();
		} else {
			// Files from the previous run are deleted so that only the new image is kept in the
			// folder.
			File[] listFiles = galleryTempDir.listFiles();
			for (File f : listFiles) {
				f.delete();
			}
		}
		path = galleryTempDir + "/DoorPaint"
				+ System.currentTimeMillis() + ".jpg";
		return path;
	}
	
	public void setRectList(JSONArray polygonList) throws JSONException {
		rectList = new ArrayList<Rect>();

		for (int i = 0; i < polygonList.length(); i++) {

			JSONObject jsonObject = polygonList.getJSONObject(i);

			// The field rect ends up pointing at the last rectangle added.
			rect = new Rect();

			// Width and height become right and bottom: left 10 and width 50 give right 60; a
			// missing key makes getInt throw JSONException and leaves rectList partly filled.
			rect.left = jsonObject.getInt("left");
			rect.top = jsonObject.getInt("top");
			rect.right = jsonObject.getInt("left") + jsonObject.getInt("width");
			rect.bottom = jsonObject.getInt("top") + jsonObject.getInt("height");

			rectList.add(rect);
		}
	}
	
	private enum EColor {
		hopeful, mysterious, elegant, calm, serene, peaceful, comfortable, grounded, sincere, natural, fortunate, successful, ambitious, sophisticated, passionate, energetic, cheerful, motivated, spiritual, playful, spontaneous, happy, optimistic, confident

	}

	public void setBitmap(String imagePath, int screenwidth, int screenheight) {
		File f = new File(imagePath);
		// decodeFile returns null when the file can't be decoded, and createScaledBitmap then
		// throws.
		bmDoor = BitmapFactory.decodeFile(f.getAbsolutePath());

		// Scaling to the screen size ignores the aspect ratio, and filtering is off, so pixels are
		// sampled without smoothing.
		bmDoor = Bitmap.createScaledBitmap(bmDoor, screenwidth, screenheight,
				false);

		// The copy is a mutable ARGB_8888 bitmap, which setPixel and new Canvas(bmDoor) both
		// require.
		bmDoor = bmDoor.copy(Bitmap.Config.ARGB_8888, true);

		// Holds width × height ints read one getPixel call at a time, e.g. 1080 × 1920 gives about
		// 2 million entries.
		pixArr = new int[bmDoor.getWidth()][bmDoor.getHeight()];

		for (int i = 0; i < bmDoor.getWidth(); i++) {
			for (int j = 0; j < bmDoor.getHeight(); j++) {
				pixArr[i][j] = bmDoor.getPixel(i, j);
			}

		}
	}

	private void applyGrayScale(RectF _rect) {
		// Both values are recomputed on each call; isModeLighten becomes true if any pixel in the
		// rectangle is dark.
		isModeLighten = false;
		pixelCount = 0;
		// Left and top are truncated while the loop compares against the float right and bottom,
		// so right 10.5 still visits column 10; coordinates outside the bitmap make getPixel
		// throw.
		for (int i = (int) _rect.left; i < _rect.right; i++) {
			for (int j = (int) _rect.top; j < _rect.bottom; j++) {
				int pix = bmDoor.getPixel(i, j);

				int A = android.graphics.Color.alpha(pix);
				int R = android.graphics.Color.red(pix);
				int G = android.graphics.Color.green(pix);
				int B = android.graphics.Color.blue(pix);
				int average = (R + G + B) / 3;

				// Example: R=200, G=100, B=50 averages 116, below 180, so it counts as dark; its
				// luminance 0.299·200 + 0.587·100 + 0.114·50 = 124.2 truncates to 124 for all
				// three channels, and alpha is kept.
				if (average < 180) {
					isModeLighten = true;
					pixelCount++;
				} else {
					pixelCount--;
				}

				int lumin = (int) (0.299 * R + 0.587 * G + 0.114 * B);
				R = G = B = lumin;
				int newColor = android.graphics.Color.argb(A, R, G, B);
				bmDoor.setPixel(i, j, newColor);
			}
		}
	}

	private void revertGrayScale(RectF _rect) {
		for (int i = (int) _rect.left; i < _rect.right; i++) {
			for (int j = (int) _rect.top; j < _rect.bottom; j++) {
				// Restores the values captured by setBitmap, so every change made since then in
				// this rectangle is undone, not only the grayscale.
				bmDoor.setPixel(i, j, pixArr[i][j]);
			}

		}
	}

	public void paintDoor(Canvas canvas) {
		// reset replaces paintSelection with a fresh Paint, so a MULTIPLY xfermode from an earlier
		// call doesn't carry over.
		reset();
		if (isDoorPaintable) {

			// setColor also sets alpha from the color, so each branch's setAlpha must come after
			// it.
			paintSelection.setColor(selectedColor);
			// Colors are compared by resolved value, so resource colors sharing a value take the
			// first matching branch.
			if (selectedColor == context.getResources().getColor(R.color.happy)
					|| selectedColor == context.getResources().getColor(
							R.color.optimistic)
					|| selectedColor == context.getResources().getColor(
							R.color.confident)
					|| selectedColor == context.getResources().getColor(
							R.color.hopeful)
					|| selectedColor == context.getResources().getColor(
							R.color.elegant)) {
				paintSelection.setAlpha(200);
			} else if (selectedColor == context.getResources().getColor(
					R.color.comfortable)
					|| selectedColor == context.getResources().getColor(
							R.color.ambitious)
					|| selectedColor == context.getResources().getColor(
							R.color.sophisticated)
					|| selectedColor == context.getResources().getColor(
							R.color.passionate)) {

				paintSelection.setAlpha(255);
				// MULTIPLY multiplies each drawn channel by the one beneath, so the door's shading
				// shows through the paint even at full alpha.
				paintSelection.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.MULTIPLY));
				isBlendable = true;
			} else if (selectedColor == context.getResources().getColor(
					R.color.calm)
					|| selectedColor == context.getResources().getColor(
							R.color.grounded)) {

				paintSelection.setAlpha(255);
				paintSelection.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.MULTIPLY));
				isBlendable = true;
			} else {

				// Unlisted colors, such as mysterious or serene, are drawn at alpha 200 with
				// normal blending.
				paintSelection.setAlpha(200);
			}

		}
	}

	public void setDoorPaintable(boolean isDoorPaintable) {
		this.isDoorPaintable = isDoorPaintable;
	}

	/**
	 * Leaves selectedColor, isBlendable and isDoorPaintable untouched; only the lists and
	 * paintSelection are rebuilt.
	 */
	private void reset() {

		largePathList.clear();
		smallPathList.clear();
		smallRectList.clear();

		paintSelection = new Paint();

		paintSelection.setStyle(Paint.Style.FILL_AND_STROKE);
		paintSelection.setAntiAlias(true);

		paintSelection.setDither(true);

	}

	public void clearBitmap() {
	}

	private RectF copyRect(RectF srcRect) {

		// A separate copy lets a caller pass it to getInterSectionRect, which changes its first
		// argument in place.
		RectF tempRect = new RectF();
		tempRect.top = srcRect.top;
		tempRect.left = srcRect.left;
		tempRect.right = srcRect.right;
		tempRect.bottom = srcRect.bottom;

		return tempRect;
	}

	private RectF getInterSectionRect(RectF rectSrc, RectF rectDest) {

		// rectSrc is changed in place and returned. If the rectangles do not overlap, intersect
		// leaves it unchanged.
		rectSrc.intersect(rectDest);

		return rectSrc;

	}
}
