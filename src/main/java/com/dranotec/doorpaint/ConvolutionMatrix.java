package com.dranotec.doorpaint;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;

/**
 * This class applies a 3x3 convolution matrix on a region of a bitmap in the
 * background, inverts the result and tints it with a given color.
 * 
 * The result is delivered through the ConvolutionMatrixListener.
 */
public class ConvolutionMatrix extends AsyncTask<Void, Integer, Bitmap> {

	/**
	 * Callback listener to be used for progress and when the convolution process is done
	 */
	public static interface ConvolutionMatrixListener {
		void onProgress(int value);
		void onConvolutionComplete(Bitmap result);
	}

	// The Matrix to be applied
	public double[][] mMatrix;
	
	// The size of the matrix
	public static final int SIZE = 3;
	
	private double mFactor = 1.0;
	private double mOffset = 1.0;
	private Bitmap mSrcBitmap;
	private Rect mFilterRegion;
	private int mTintColor;
	private ConvolutionMatrixListener mListener;

	/**
	 * Keeps a reference to aMatrix, so setAll and applyConfig write into the caller's array. The
	 * array must be at least 3x3.
	 */
	public ConvolutionMatrix(Bitmap aBitmap, double[][] aMatrix, int matrixSize) {
		this.mSrcBitmap = aBitmap;
		this.mMatrix = aMatrix;
	}

	/**
	 * Sets the scale factor; it is stored but not used by the filter
	 * 
	 * @param aFactor
	 */
	public void setFactor(double aFactor) {
		mFactor = aFactor;
	}

	/**
	 * Sets the offset; it is stored but not used by the filter
	 * 
	 * @param aOffset
	 */
	public void setOffset(double aOffset) {
		mOffset = aOffset;
	}
	
	/**
	 * Define the area to be filtered
	 * 
	 * @param aRegion
	 */
	public void setFilterRegion(Rect aRegion){
		mFilterRegion = aRegion;
	}
	
	/**
	 * Define the tint to be applied on the image
	 * 
	 * @param aColor
	 */
	public void setTintColor(int aColor){
		mTintColor = aColor;
	}

	/**
	 * Set all the Matrix positions to the same value
	 * 
	 * @param aVal
	 */
	public void setAll(double aVal) {
		for (int i = 0; i < ConvolutionMatrix.SIZE; ++i) {
			for (int j = 0; j < ConvolutionMatrix.SIZE; ++j) {
				mMatrix[i][j] = aVal;
			}
		}
	}

	/**
	 * Apply a given configuration into the current Matrix
	 * 
	 * @param aMatrix
	 */
	public void applyConfig(double[][] aMatrix) {
		// Copies the values one by one, so later changes to aMatrix do not reach this matrix.
		for (int i = 0; i < ConvolutionMatrix.SIZE; ++i) {
			for (int j = 0; j < ConvolutionMatrix.SIZE; ++j) {
				mMatrix[i][j] = aMatrix[i][j];
			}
		}
	}
	
	public void setConvolutionMatrixListener(ConvolutionMatrixListener aListener){
		mListener = aListener;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// Get the current image size
		int width = mSrcBitmap.getWidth();
		int height = mSrcBitmap.getHeight();

		// Create the new image
		Bitmap newBitmap = mSrcBitmap.copy(mSrcBitmap.getConfig(), true);

		// Create the arrays to hold the pixels data
		int[][] pixels = new int[SIZE][SIZE];

		// Tint multipliers per channel
		float mulR = Color.red(mTintColor) / 255f;
		float mulG = Color.green(mTintColor) / 255f;
		float mulB = Color.blue(mTintColor) / 255f;
		
		int filterSize = mFilterRegion.height() * mFilterRegion.width();
		int ctr = 0;
		
		// The 3x3 window starts at (j, i) and reaches (j+2, i+2), so the region must lie inside
		// the bitmap. The result goes to the centre (j+1, i+1), so the region's outer rows and
		// columns are not written.
		for (int i = mFilterRegion.top; i < mFilterRegion.bottom - 2; ++i) {
			for (int j = mFilterRegion.left; j < mFilterRegion.right - 2; ++j) {
				// Fill up array of pixels to be changed
				for (int n = 0; n < ConvolutionMatrix.SIZE; ++n) {
					for (int m = 0; m < ConvolutionMatrix.SIZE; ++m) {
						// The first index is the x offset, so mMatrix[n][m] weights column n, row
						// m. The matrix is applied transposed from how it is written.
						pixels[n][m] = mSrcBitmap.getPixel(j + n, i + m);
					}
				}
				
				// Keep the alpha of the centre pixel; a black tint uses a fixed alpha of 50
				int alpha = Color.alpha(pixels[1][1]);
				
				if(Color.red(mTintColor) == 0 && Color.green(mTintColor) == 0 && Color.blue(mTintColor) == 0 ){
					alpha = 50;
				}
				
				float red = 0f;
				float green = 0f;
				float blue = 0f;

				for (int n = 0; n < ConvolutionMatrix.SIZE; ++n) {
					for (int m = 0; m < ConvolutionMatrix.SIZE; ++m) {
						red += (float) (Color.red(pixels[n][m]) * mMatrix[n][m]);
						green += (float) (Color.green(pixels[n][m]) * mMatrix[n][m]);
						blue += (float) (Color.blue(pixels[n][m]) * mMatrix[n][m]);
					}
				}

				int r = (int) red;
				int g = (int) green;
				int b = (int) blue;

				if (r < 0) {
					r = 0;
				} else if (r > 255) {
					r = 255;
				}

				if (g < 0) {
					g = 0;
				} else if (g > 255) {
					g = 255;
				}

				if (b < 0) {
					b = 0;
				} else if (b > 255) {
					b = 255;
				}

				// Clamping first keeps the inverted value in 0..255. For example, a sum of 300
				// clamps to 255 and inverts to 0, and a sum of -40 clamps to 0 and inverts to 255.
				r = 255 - r;
				g = 255 - g;
				b = 255 - b;
				
				// Apply the tint to the inverted values
				r = (int) (r * mulR);
				g = (int) (g * mulG);
				b = (int) (b * mulB);
				
				// Pixels are written to the copy, so later windows still read unfiltered source
				// pixels.
				newBitmap.setPixel(j + 1, i + 1, Color.argb(alpha, r, g, b));
				
				// Reports the progress every 100 iterations			
				if(ctr % 100 == 0){
					// filterSize counts the whole region, but the loop runs (height-2)*(width-2)
					// times. For example, a 100x100 region takes 9604 steps and last reports 96.
					int currentValue = (int) (((float)ctr / filterSize) * 100);
					publishProgress(currentValue);
				}
				++ctr;
			}
		}
		
		return newBitmap;
	}
	
	/**
	 * Runs on the UI thread, like onPostExecute.
	 */
	@Override
	protected void onProgressUpdate(Integer... values){
		if(mListener != null){
			mListener.onProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if(mListener != null){
			mListener.onConvolutionComplete(result);
		}
	}
}
