/*
 * Takes a photo through a custom camera screen, normalises the saved file and reports it to the
 * web page along with a selection rectangle. execute starts CameraActivity with request code 1
 * after emptying the GalleryTemp folder. It returns NO_RESULT with the callback kept open and
 * stores callbackId in callback, which onActivityResult later uses for its single success or
 * error. For result code 1 the photo is rotated from its EXIF tag and then cropped below the
 * header. For result code 2 it is resized to the viewport width. The rectangle comes from the
 * static ImageCreator.handlerRect and headerHeight, divided by CameraActivity.DENSITY.
 */
package com.renvovia.plugins;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.dranotec.doorpaint.CameraActivity;
import com.dranotec.doorpaint.ImageCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class CameraPlugin extends Plugin {

	/**
	 * Callback id of the latest execute call, for any action; onActivityResult answers on whatever
	 * id is stored when the result arrives.
	 */
	private String callback;
	
	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		if (action.equals("openCamera")) {
			File galleryTemp = new File(Environment
					.getExternalStorageDirectory() + "/.DoorPaint/GalleryTemp");
			// The return value is ignored, so a folder that cannot be fully removed does not stop
			// the camera from opening.
			deleteDirectory(galleryTemp);
			openCamera();
		}
		PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
		result.setKeepCallback(true);
		callback = callbackId;
		return result;
	}

    /**
     * Deletes depth first so each directory is empty before its own delete. A missing path returns
     * false. When listFiles yields null the method returns true without deleting anything.
     * Failures on child files are not reported.
     */
    public static boolean deleteDirectory(File path) {
        if( path.exists() ) {
          File[] files = path.listFiles();
          if (files == null) {
              return true;
          }
          for(int i=0; i<files.length; i++) {
             if(files[i].isDirectory()) {
                 deleteDirectory(files[i]);
             }
             else {
                 files[i].delete();
             }
          }
        }
        return( path.delete() );
     }
    
	private void openCamera() {
		Intent cameraActivity = new Intent(cordova.getActivity().getApplicationContext(),CameraActivity.class);
		ctx.startActivityForResult(this, cameraActivity, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String filePath = null;
		JSONObject obj = new JSONObject();
		Log.e("requestCode:", String.valueOf(requestCode));
		Log.e("resultCode:", String.valueOf(resultCode));
		try {
			// The result code is tested before the request code, so a cancel or code 3 is reported
			// as an error whatever request produced it.
			if(resultCode == Activity.RESULT_CANCELED){
				error(new PluginResult(PluginResult.Status.ERROR, "Exit"), callback);
			}else if(resultCode == 3){
				error(new PluginResult(PluginResult.Status.ERROR, "Gallery"), callback);
			}else if(requestCode == 1){
				// A null data intent throws here; the catch below turns that into an error
				// carrying a null path.
				Bundle extras = data.getExtras();
				if (extras != null) {
			    	// With no extras filePath stays null, yet the rectangle below is still
			    	// reported, with a null path.
			    	filePath = extras.getString("filePath");
			    	if(resultCode == 1){
			    		//set orientation or save image for rotate image
			    		File file = new File(filePath);
			    		setOrientationAndSave(file);
			    		Bitmap b = BitmapFactory.decodeFile(filePath);
			    		// cropPicture saves its own cropped bitmap, so the recycle below frees
			    		// only the full decoded photo.
			    		cropPicture(b,filePath);
			    		b.recycle();
			    	}
			    	if(resultCode == 2){
			    		//resize the image to the viewport width
			    		Bitmap b = getImage(filePath, CameraActivity.VIEWPORT_WIDTH);
			    		File file = new File(filePath);
			    		FileOutputStream fos = new FileOutputStream (file);
			    		b.compress (Bitmap.CompressFormat.JPEG, 100, fos);
			    		fos.close();
			    		b.recycle();
			    	}
			    }
				
				// Converts the header-relative selection into density-independent units, e.g.
				// DENSITY 2, handlerRect.top 300 and headerHeight 100 give 150 - 50 = 100.
				int top = (int) ((int) ImageCreator.handlerRect.top / CameraActivity.DENSITY - ImageCreator.headerHeight / CameraActivity.DENSITY); 
				int left = (int) ((int) ImageCreator.handlerRect.left / CameraActivity.DENSITY);
				int width = (int) (ImageCreator.handlerRect.width() / CameraActivity.DENSITY);
				int height = (int) (ImageCreator.handlerRect.height() / CameraActivity.DENSITY);
				
				//wide viewports get a correction of 6 density units
				if(CameraActivity.VIEWPORT_WIDTH >= 600){
					// For example, with DENSITY 2 each of top, width and height shrinks by 12;
					// left is left unchanged.
					top = (int) (top - 6 * CameraActivity.DENSITY);
					width = (int) (width - 6 * CameraActivity.DENSITY);
					height = (int) (height - 6 * CameraActivity.DENSITY);
				}

				obj.put("filePath", filePath);
				obj.put("left", left);
				obj.put("top", top);
				obj.put("width", width);
				obj.put("height", height);
				
				success(new PluginResult(PluginResult.Status.OK, obj), callback);			
			}else{
				error(new PluginResult(PluginResult.Status.ERROR, filePath), callback);
			}
		} catch (Exception e) {
			// Reports the path known so far, which is null if the failure came before extras were
			// read.
			error(new PluginResult(PluginResult.Status.ERROR, filePath), callback);
		}

	}
	
	/**
	 * Returns the photo at the given width with its aspect ratio kept. For example, a 2000x1500
	 * decode at width 800 gives height 1500 * 800 / 2000 = 600. The EXIF orientation is read only
	 * for logging.
	 */
	public Bitmap getImage(String image,int width) throws IOException {
        // Decode image size without loading the full sized bitmap into memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, options);

        // Halve the dimensions by powers of two to pick the sample size
        int origWidth = options.outWidth;
        int origHeight = options.outHeight;

        int[] target = new int[2];
        target[0] = origWidth / 2;
        target[1] = (target[0] * origHeight) / origWidth;
        int scale = 1;

        // The target is half the original width, so for widths of 2 or more the loop halves once
        // and scale ends at 2. For example, 4000 gives target 2000, one pass, then 1000 < 2000
        // stops.
        while (origWidth / 2 >= target[0]) {
            origWidth /= 2;
            origHeight /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = scale;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap sourceBitmap = BitmapFactory.decodeFile(image, options);

        ExifInterface exif = new ExifInterface(image);

        String orientString = exif
                .getAttribute(ExifInterface.TAG_ORIENTATION);
        System.out.println("Orientation>>>>>>>>>>>>>>>>>>>>" + orientString);

        // m is the identity, so the returned bitmap keeps the scaled size and orientation.
        Matrix m = new Matrix();
        int newh = sourceBitmap.getHeight() * width / sourceBitmap.getWidth();
        Bitmap bitmap = Bitmap.createScaledBitmap(sourceBitmap, width, newh, true);

        return Bitmap.createBitmap(bitmap, 0, 0, width, newh, m, true);
    }
	
	/**
	 * Drops headerHeight / DENSITY rows from the top and overwrites the file, e.g. header 100 at
	 * DENSITY 2 removes 50 rows. A bitmap shorter than that makes createBitmap throw, which
	 * onActivityResult reports as an error.
	 */
	private void cropPicture(Bitmap b,String path) throws IOException {
		// Crop off the header
		int headerHeightInt =  (int)(ImageCreator.headerHeight / CameraActivity.DENSITY);
		b = Bitmap.createBitmap(b, 0, headerHeightInt, b.getWidth(),
				b.getHeight() - headerHeightInt);
		ImageCreator.saveImage(b, path);
	}

	/**
	 * An IOException while reading EXIF is only printed, so the caller goes on to crop the file
	 * unrotated.
	 */
	protected void setOrientationAndSave(File file){
		try {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// A missing tag reads as normal. Every case except 180 and 270 rotates by 90, so
			// each image is always rotated.
			switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
			case ExifInterface.ORIENTATION_ROTATE_90:
				saveRotateImage(90, file);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				saveRotateImage(180, file);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				saveRotateImage(270, file);
				break;
			default:
				saveRotateImage(90, file);
				break;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Overwrites the file in place as JPEG at quality 100, and leaves it as it is when there is no
	 * rotated bitmap; failures are only printed.
	 */
	private void saveRotateImage(int degree,File file){
		try{
			// Null comes back when scaling fails with an out-of-memory or I/O error before any
			// bitmap exists.
			Bitmap b = getRotatedBitmap(degree, file);
			if (b == null)
				return;
			ImageCreator.saveImage(b, file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales the file through ImageCreator.scaledBitmap and then rotates it about its centre with
	 * filtering. createBitmap sizes the result to the rotated bounds, so a scaled image 800 wide
	 * and 480 high comes out 480 wide and 800 high at 90 degrees.
	 */
	public Bitmap getRotatedBitmap(int degree, File file) {
    	Bitmap scaledImage = null;
        try {
        	// For 90 and 270 degrees the viewport sides are swapped before scaling, so the rotated
        	// image fits the viewport width by height.
        	if(degree == 90 || degree == 270){
            	//Scale the photo down to the swapped viewport size
            	scaledImage = ImageCreator.scaledBitmap(file.getAbsolutePath(), CameraActivity.VIEWPORT_HEIGHT,CameraActivity.VIEWPORT_WIDTH);
            }else{
            	//Scale the photo down to the viewport size
            	scaledImage = ImageCreator.scaledBitmap(file.getAbsolutePath(), CameraActivity.VIEWPORT_WIDTH,CameraActivity.VIEWPORT_HEIGHT);
            }
			
        	Matrix matrix = new Matrix();
        	matrix.setRotate(degree, (float) scaledImage.getWidth() / 2,(float) scaledImage.getHeight() / 2);

            Bitmap tempImg = Bitmap.createBitmap(scaledImage, 0, 0, scaledImage.getWidth(), scaledImage.getHeight(), matrix, true);

            // createBitmap may hand back the same instance, so the source is recycled only when a
            // new bitmap was made.
            if (scaledImage != tempImg) {
                scaledImage.recycle();
                scaledImage = tempImg;
            }
            
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return scaledImage;
    }
}
