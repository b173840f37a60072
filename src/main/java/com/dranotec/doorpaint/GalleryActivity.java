/*
 * Lists every entry of the camtest folder on external storage as a thumbnail gallery and shows the
 * chosen image full size in imgDoor. The path list is filled once in onCreate before the
 * ImageAdapter is built, and the same list object goes to the adapter, so gallery positions index
 * it directly. Selecting, tapping or stepping with the arrow buttons all go through
 * setSelectedImageFromGallery, which decodes the file again through the adapter. Home and back end
 * the activity with RESULT_OK or RESULT_CANCELED, and the drawer listeners only swap the handle's
 * arrow icon.
 */
package com.dranotec.doorpaint;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity {
	/**
	 * Absolute file paths in listing order, shared by reference with imageAdapter.
	 */
	private ArrayList<String> imagePathList = null;
	private ImageAdapter imageAdapter = null;
	private Gallery gallery = null;
	private ImageView imgLeftArrow = null;
	private ImageView imgRightArrow = null;
	private ImageView imgDoor = null;
	private ImageView imghome = null;
	private ImageView imgback = null;
	private Boolean isHome =null;
	
	private SlidingDrawer slidingDrawer;
	private ImageView handle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		imgDoor = (ImageView) findViewById(R.id.imgdoor);
		imghome = (ImageView)findViewById(R.id.imghome);
		imgback = (ImageView)findViewById(R.id.imgback);
		imgLeftArrow = (ImageView) findViewById(R.id.imgLeftGallery);
		imgRightArrow = (ImageView) findViewById(R.id.imgRightGallery);
		
		imghome.setOnClickListener(clickListener);
		imgback.setOnClickListener(clickListener);
		imgLeftArrow.setOnClickListener(clickListener);
		imgRightArrow.setOnClickListener(clickListener);

		gallery = (Gallery) findViewById(R.id.imggallery);
		gallery.setSpacing(10);		
		slidingDrawer = (SlidingDrawer)findViewById(R.id.slidingDrawerButtons);
		slidingDrawer.setOnDrawerOpenListener(drawerOpened);
		slidingDrawer.setOnDrawerCloseListener(drawerClosed);
		handle = (ImageView) findViewById(R.id.handle);
		// Starts with the closed-state icon; drawerOpened swaps it when the drawer opens.
		handle.setBackgroundResource(R.drawable.hide_arrow);
		
		slidingDrawer.open();
		imagePathList = new ArrayList<String>();
		// With no such folder the list stays empty and the gallery shows nothing.
		File sdDir = new File(Environment.getExternalStorageDirectory().toString(), "camtest");
		if (sdDir.isDirectory())
			getListFiles(sdDir);

		imageAdapter = new ImageAdapter(this, imagePathList);
		gallery.setAdapter(imageAdapter);
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				setSelectedImageFromGallery(imagePathList.get(position));	
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				setSelectedImageFromGallery(imagePathList.get(position));
			}
		});
		// The flag is read only on first creation and only when extras exist; true hides the home
		// button.
		if (savedInstanceState == null && getIntent().getExtras() != null) {

            isHome = getIntent().getExtras().getBoolean("isHome");
            
            if(isHome){
            	imghome.setVisibility(View.INVISIBLE);
            }else{
            	imghome.setVisibility(View.VISIBLE);
            }
        }
	}

	/**
	 * Decodes the whole file on each call; a null result, from a missing or undecodable file,
	 * keeps the image already shown.
	 */
	private void setSelectedImageFromGallery(String fileName) {
		Bitmap myBitmap = imageAdapter.getPhoto(fileName);
		if(myBitmap!=null)
			imgDoor.setImageBitmap(myBitmap);
	}

	private List<File> getListFiles(File parentDir) {
	    ArrayList<File> inFiles = new ArrayList<File>();
	    File[] files = parentDir.listFiles();
	    // Adds every entry, subfolders and non-image files too; those decode to null and show as
	    // empty thumbnails.
	    for (File file : files) {
	        imagePathList.add(file.getAbsolutePath());
	    }
	    return inFiles;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v) {

			if(v==imgLeftArrow){
				if(imagePathList.size()!=0 && gallery!=null){
					// Steps one back but stops at 0, so from position 0 it stays 0; the animated
					// setSelection plus the direct update keep gallery and imgDoor in step.
					int currentPos = gallery.getSelectedItemPosition();
					if(currentPos > 0)
						currentPos--;
					gallery.setSelection(currentPos, true);
					setSelectedImageFromGallery(imagePathList.get(currentPos));
				}
			}
			else if(v==imgRightArrow){
				if(imagePathList.size()!=0 && gallery!=null){
					int currentPos = gallery.getSelectedItemPosition();
					// Stops at the last position, e.g. with 5 items position 4 stays 4.
					if(currentPos < gallery.getCount()-1)
						currentPos++;
					gallery.setSelection(currentPos, true);
					setSelectedImageFromGallery(imagePathList.get(currentPos));
				}
			}
			else if(v ==imghome){
				setResult(RESULT_OK);
				finish();
			}
			else if(v == imgback){
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	};
	private SlidingDrawer.OnDrawerOpenListener drawerOpened = new SlidingDrawer.OnDrawerOpenListener()
    {
         public void onDrawerOpened()
         {
        	 handle.setBackgroundResource(R.drawable.show_arrow);
         }
     };
     
     private SlidingDrawer.OnDrawerCloseListener drawerClosed = new SlidingDrawer.OnDrawerCloseListener(){

		public void onDrawerClosed() {
			handle.setBackgroundResource(R.drawable.hide_arrow);
		}
     };
}
