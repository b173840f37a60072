/*
 * Starts a ConvolutionMatrix task on the bitmap given to setBitmap, using a fixed 3x3 kernel with
 * the caller's region and tint, and relays its progress and finished bitmap to the listener set
 * through setEventListener; setBitmap must come before PaintDoor.
 */
package com.dranotec.doorpaint;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class DoorPainter {

	private Bitmap doorImage = null;
	private PaintDoorListener mListener;

	public void setBitmap(Bitmap bmDoor) {
		doorImage = bmDoor;
	}

	public void PaintDoor(Rect doorRegion, int paintColor) {
		// The weights sum to 0, so a flat patch gives 0, which inverts to 255 and then scales to
		// exactly the tint color.
		double[][] sharpConfig = new double[][] { { -1, -1, 0 },
				{ -1, 0, 1 }, { 0, 1, 1 } };
		
		ConvolutionMatrix convMatrix = new ConvolutionMatrix(doorImage,
				sharpConfig, ConvolutionMatrix.SIZE);
		convMatrix.setFactor(1);
		convMatrix.setOffset(127);
		convMatrix.setFilterRegion(doorRegion);
		convMatrix.setTintColor(paintColor);
		convMatrix.setConvolutionMatrixListener(new ConvolutionMatrix.ConvolutionMatrixListener() {

			@Override
			public void onProgress(int value) {
				if(mListener != null){
					mListener.onPaintDoorProgress(value);
				}
			}

			@Override
			public void onConvolutionComplete(Bitmap result) {
				if(mListener != null){
					mListener.onPaintDoorComplete(result);
				}

			}
		});
		// An AsyncTask instance can be executed only once, so each call builds a new task.
		convMatrix.execute();
	}

	public static interface PaintDoorListener {
		public void onPaintDoorProgress(int progressValue);

		public void onPaintDoorComplete(Bitmap doorImage);
	}

	public void setEventListener(PaintDoorListener listener) {
		mListener = listener;
	}

}
