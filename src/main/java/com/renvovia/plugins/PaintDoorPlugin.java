/*
 * Paints colour over rectangular selections of a door image and saves the result. execute loads
 * the image at the requested size and keeps a copy of its pixels. It parses the selections,
 * resolves the colour name to a resource colour and collects every pairwise overlap. It then
 * starts DoorPainter on the first rectangle. Each completion callback feeds the painted bitmap
 * back and starts the next rectangle. After the last one, overlaps are reset to original pixels,
 * the image is saved as the only file in GalleryTemp and its path is sent on callId. count,
 * rectList, smallRectList, bmDoor and pixArr are shared between execute and the listener.
 */
package com.renvovia.plugins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;

import com.dranotec.doorpaint.DoorPaint;
import com.dranotec.doorpaint.DoorPainter;
import com.dranotec.doorpaint.ImageCreator;
import com.dranotec.doorpaint.R;

import java.io.File;
import java.util.ArrayList;

import org.apache.cordova.api.LOG;
import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaintDoorPlugin extends Plugin {
	private DoorPaint doorPaint = null;
	DoorPainter painter = null;
	Bitmap bmDoor = null;
	private ArrayList<Rect> rectList = null;
	private ArrayList<Rect> smallRectList = null;
	private Rect rect = null;
	/**
	 * Original pixels indexed [x][y], filled by getBitmap before painting changes bmDoor.
	 */
	private int[][] pixArr;
	/**
	 * Number of completed rectangles; it must be 0 when a job starts and is reset only when the
	 * last rectangle finishes.
	 */
	private int count = 0;
	private int selectedColor;
	String callId;
	private String callback;
	JSONObject parameters;

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		try {
			if (action.equals("paintDoor")) {
				callId = callbackId;
				parameters = args.getJSONObject(0);
				if (parameters != null) {
					painter = new DoorPainter();
					smallRectList = new ArrayList<Rect>();
					painter.setEventListener(new DoorPainter.PaintDoorListener() {
						public void onPaintDoorProgress(int percent) {

						}

						public void onPaintDoorComplete(final Bitmap door) {
							count++;
							painter.setBitmap(door);
							// With three rectangles, execute paints index 0 and completions 1 and
							// 2 start indexes 1 and 2. Completion 3 reaches the save branch below.
							if (count < rectList.size()) {
								painter.PaintDoor(rectList.get(count),
										selectedColor);
							}
							if (count == rectList.size()) {
								LOG.e("count:" + count, "count");
								bmDoor = door;
								// restore the original pixels where selections overlap
								for (Rect rect : smallRectList) {
									// Overlapping parts end up unpainted, e.g. selections
									// (0,0,10,10) and (5,5,15,15) get (5,5)-(10,10) reset.
									// Duplicate selections reset entirely.
									restoreOriginalPixels(rect);
								}
								
								File tempFolder = new File(Environment.getExternalStorageDirectory() + "/.DoorPaint/GalleryTemp");
								if(!tempFolder.exists()){
									tempFolder.mkdir();
								}else{
									// Emptying the folder leaves the new image as its only file.
									File oldFiles[] = tempFolder.listFiles();
									for (File file : oldFiles) {
										file.delete();
									}
								}
								String filePath = tempFolder +"/"+ "DoorPaint" + System.currentTimeMillis() + ".jpg";
								ImageCreator.saveImage(bmDoor, filePath);
								count = 0;
								success(new PluginResult(PluginResult.Status.OK, filePath), callId);
							}
						}
					});
					final String filePath = parameters.getString("imagePath");
					int width = parameters.getInt("imgWidth");
					int height = parameters.getInt("imgHeight");
					final String color = parameters.getString("color");
					JSONArray selection = parameters.getJSONArray("selection");
					getBitmap(filePath, width, height);
					setRectList(selection);
					setSelectedColor(color);
					// Each unordered pair is checked once, so n selections cost n(n-1)/2 tests.
					for (int i = 0; i < rectList.size(); i++) {
						for (int j = i + 1; j < rectList.size(); j++) {
							// Rect.intersect changes its receiver, so a copy keeps the rectList
							// entries intact.
							Rect r1 = copyRect(rectList.get(i));
							if (Rect.intersects(r1, rectList.get(j))) {
								getInterSectionRect(r1, rectList.get(j));
								smallRectList.add(r1);
							}
						}
					}
					painter.setBitmap(bmDoor);
					// An empty selection throws here, and the catch below answers it with an error.
					painter.PaintDoor(rectList.get(0), selectedColor);
				}
			} else {
				// Unknown actions get an error with NO_RESULT status and still fall through to the
				// kept-open result below.
				error(new PluginResult(PluginResult.Status.NO_RESULT, ""), callbackId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			error(new PluginResult(PluginResult.Status.ERROR, e.getMessage()), callbackId);
		}
		PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
		result.setKeepCallback(true);
		callback = callbackId;
		return result;
	}

	/**
	 * Right and bottom are exclusive; the rectangle must lie inside the bitmap or pixArr and
	 * setPixel throw.
	 */
	private void restoreOriginalPixels(Rect rectDest) {
		for (int i = rectDest.left; i < rectDest.right; i++) {

			for (int j = rectDest.top; j < rectDest.bottom; j++) {

				bmDoor.setPixel(i, j, pixArr[i][j]);
			}
		}
	}

	private Rect getInterSectionRect(Rect rectSrc, Rect rectDest) {
		rectSrc.intersect(rectDest);
		return rectSrc;
	}

	private Rect copyRect(Rect srcRect) {
		Rect tempRect = new Rect();
		tempRect.top = srcRect.top;
		tempRect.left = srcRect.left;
		tempRect.right = srcRect.right;
		tempRect.bottom = srcRect.bottom;
		return tempRect;
	}

	/**
	 * Splits an ARGB int and rebuilds it, so the result equals the input, e.g. 0x80FF0000 gives
	 * alpha 0x80, red 0xFF. The nested enum Color shadows android.graphics.Color, hence the full
	 * name.
	 */
	private int getColor(int v) {
		int R = (v >> 16) & 0xFF;
		int G = (v >> 8) & 0xFF;
		int B = (v >> 0) & 0xFF;
		int alph = (v >> 24) & 0xff;
		return android.graphics.Color.argb(alph, R, G, B);
	}

	private String paintDoor(JSONObject parameters, String path) throws JSONException {
		String filePath = parameters.getString("imagePath");
		int width = parameters.getInt("imgWidth");
		int height = parameters.getInt("imgHeight");
		String color = parameters.getString("color");
		JSONArray selection = parameters.getJSONArray("selection");
		return path;
	}

	/**
	 * Scales to exactly width by height without filtering, so the aspect ratio is not kept. The
	 * copy is mutable ARGB_8888 because restoreOriginalPixels calls setPixel on it.
	 */
	public Bitmap getBitmap(String path, int width, int height) {
		File fileOne = new File(path);
		bmDoor = BitmapFactory.decodeFile(fileOne.getAbsolutePath());
		bmDoor = Bitmap.createScaledBitmap(bmDoor, width, height, false);
		bmDoor = bmDoor.copy(Bitmap.Config.ARGB_8888, true);
		// keep a copy of the original pixels
		pixArr = new int[bmDoor.getWidth()][bmDoor.getHeight()];
		for (int i = 0; i < bmDoor.getWidth(); i++) {
			for (int j = 0; j < bmDoor.getHeight(); j++) {
				pixArr[i][j] = bmDoor.getPixel(i, j);
			}
		}
		return bmDoor;
	}

	public void setRectList(JSONArray selectionArray) throws JSONException {
		rectList = new ArrayList<Rect>();
		for (int i = 0; i < selectionArray.length(); i++) {
			JSONObject object = selectionArray.getJSONObject(i);
			rect = new Rect();
			rect.left = object.getInt("left");
			rect.top = object.getInt("top");
			// Converts size to exclusive edges, e.g. left 10 and width 50 give right 60.
			rect.right = object.getInt("left") + object.getInt("width");
			rect.bottom = object.getInt("top") + object.getInt("height");
			rectList.add(rect);
		}
	}

	public void setSelectedColor(String strcolor) {
		// valueOf is case-sensitive and throws IllegalArgumentException for a name not in the
		// enum, which execute answers with an error.
		Color color = Color.valueOf(strcolor);
		Context context = this.cordova.getActivity();
		// All 24 enum constants have their own case, so default is not reached for any current
		// constant.
		switch (color) {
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
			selectedColor = context.getResources().getColor(R.color.comfortable);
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
			selectedColor = context.getResources()
					.getColor(R.color.spontaneous);
			break;
		case happy:
			selectedColor = context.getResources().getColor(R.color.happy);
			break;
		case optimistic:
			selectedColor = context.getResources()
					.getColor(R.color.optimistic);
			break;
		case confident:
			selectedColor = context.getResources().getColor(R.color.confident);
			break;
		default:
			selectedColor = context.getResources().getColor(R.color.hopeful);
			break;
		}
	}

	/**
	 * Constant names must match the incoming colour string exactly, since setSelectedColor
	 * resolves it with valueOf.
	 */
	private enum Color {
		hopeful, mysterious, elegant, calm, serene, peaceful, comfortable, grounded, sincere, natural, fortunate, successful, ambitious, sophisticated, passionate, energetic, cheerful, motivated, spiritual, playful, spontaneous, happy, optimistic, confident
	}
}
