/*
 * Supplies square thumbnails of image files, given by path, to a Gallery, and decodes full-size
 * bitmaps for callers through getPhoto. The list is held by reference, so positions match the
 * caller's list.
 */
package com.dranotec.doorpaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context context = null;
	private List<String> lstImages;
	private boolean isFullScreen = false;
	/**
	 * Edge length in pixels of each thumbnail and its Gallery cell.
	 */
	private int THUMBSIZE = 200;
	public ImageAdapter(Context ctx, List<String> imageFiles)
	{
		context = ctx;
		lstImages = imageFiles;
	}
	public int getCount() {
		// A null list counts as empty.
		return lstImages == null ? 0 : lstImages.size();
	}

	public Object getItem(int position) {
		return lstImages == null ? null : lstImages.get(position);
	}

	/**
	 * Every item reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public void setFullScreen(boolean fullScreen)
	{
		isFullScreen = fullScreen;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imgView;
		
		if (convertView != null) {
            imgView = (ImageView) convertView;
        } else
		
    	imgView = new ImageView(context);
    	// The else covers only the constructor call, so these settings are applied to recycled
    	// views too.
    	imgView.setLayoutParams(new Gallery.LayoutParams(THUMBSIZE,THUMBSIZE));
    	imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	imgView.setBackgroundResource(android.R.color.black);
    	
    	// Decodes the full file on every call, then crops its center to a THUMBSIZE square. With
    	// no bitmap, the view is left empty, so a recycled view drops another item's thumbnail.
    	Bitmap thumbImage = ThumbnailUtils.extractThumbnail(getPhoto(lstImages.get(position)), THUMBSIZE, THUMBSIZE);
    	if(thumbImage!=null)
    		imgView.setImageBitmap(thumbImage);
    	else
    		imgView.setImageDrawable(null);
		
		return imgView;
	}
	
	/**
	 * Returns null when the file is missing, reading throws an IOException, or BitmapFactory
	 * cannot decode the data; the bitmap is full size, with no downsampling.
	 */
	public Bitmap getPhoto(String fileName){
		
		File imgFile = new  File(fileName);
		if(imgFile.exists()){

		    try{
			    FileInputStream in = new FileInputStream(imgFile);
			    Bitmap bitmap = BitmapFactory.decodeStream(in);
			    in.close();
			    return bitmap;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return null;
	}
}
