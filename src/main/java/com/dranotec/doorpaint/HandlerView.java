/*
 * Draws a movable, resizable crop rectangle: a full-screen translucent overlay with the rectangle
 * cut out, a dashed red outline and an anchor image on each corner. A move near a corner drags
 * that corner, a move inside drags the whole rectangle, and each change calls invalidate so onDraw
 * repaints. onDraw stores this same RectF in ImageCreator.handlerRect, so later edits to rect show
 * there too. Sizes come from CameraActivity's static screen fields and the upper limit from the
 * height of ImageCreator.lnHeader.
 */
package com.dranotec.doorpaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HandlerView extends View {

	private Paint
		paintRect = null, 
		paintSelectionRect = null;
	private RectF rect = null;
	/**
	 * width and height mirror the rectangle's size so a whole-rectangle drag can rebuild it around
	 * the touch point; imgWidth and imgHeight hold the anchor bitmap's size.
	 */
	private int width = 300, height = 400, imgWidth = 50, imgHeight = 50;

	private BitmapDrawable bmAnchor = null;
	private Bitmap bmAnchorScaled = null;
	
	private BitmapDrawable bmBackground = null;
	private Bitmap bmBackgroundScaled = null;
	
	public HandlerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintRect = new Paint();
		paintRect.setColor(Color.RED);
		paintRect.setStrokeWidth(3* CameraActivity.DENSITY);
		paintRect.setAlpha(255);
		paintRect.setStyle(Paint.Style.STROKE);
		paintRect.setAntiAlias(true);
		paintRect.setPathEffect(new DashPathEffect(new float[]{3* CameraActivity.DENSITY,3* CameraActivity.DENSITY}, 0));

		paintSelectionRect = new Paint();
		paintSelectionRect.setStrokeWidth(6);
		paintSelectionRect.setAlpha(0);
		paintSelectionRect.setStyle(Paint.Style.FILL_AND_STROKE);
		// CLEAR mode erases the pixels it covers, so filling rect with this paint cuts a window
		// through the overlay.
		paintSelectionRect.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paintSelectionRect.setColor(Color.BLUE);
		paintSelectionRect.setAntiAlias(true);

		// headerHeight already holds its initializer value of 150 here, since field initializers
		// run before the constructor body.
		if(CameraActivity.SCREEN_WIDTH < 500)
			headerHeight = 50;
		
		width = CameraActivity.SCREEN_WIDTH/2;
		height = CameraActivity.SCREEN_HEIGHT/2;

		rect = new RectF();
		// Starts as a half-screen rectangle, e.g. on a 480 by 850 screen the header is 50, so rect
		// runs from (120, 200) to (360, 625).
		rect.left = CameraActivity.SCREEN_WIDTH/4;
		rect.top = (CameraActivity.SCREEN_HEIGHT - headerHeight)/4;
		rect.right = rect.left + width;
		rect.bottom = rect.top + height;

		bmAnchor = (BitmapDrawable)getResources().getDrawable(R.drawable.anchor_point);
		bmAnchorScaled = bmAnchor.getBitmap();
		
		// Wide viewports get a thicker dash and anchors enlarged by 10 density units in each
		// dimension; imgWidth and imgHeight are read afterwards, so hit areas follow the larger
		// size.
		if(CameraActivity.VIEWPORT_WIDTH >= 600){
			paintRect.setStrokeWidth(6* CameraActivity.DENSITY);
			paintRect.setPathEffect(new DashPathEffect(new float[]{6* CameraActivity.DENSITY,6* CameraActivity.DENSITY}, 0));
			
			int w = (int) (bmAnchorScaled.getWidth()+10*CameraActivity.DENSITY);
			int h = (int) (bmAnchorScaled.getHeight()+10*CameraActivity.DENSITY);
			
			bmAnchorScaled = Bitmap.createScaledBitmap(bmAnchor.getBitmap(), w, h, true);
		}
		imgWidth = bmAnchorScaled.getWidth();
		imgHeight = bmAnchorScaled.getHeight();
		
		bmBackground = (BitmapDrawable)getResources().getDrawable(R.drawable.big_white_transparent);
		bmBackgroundScaled = Bitmap.createScaledBitmap(bmBackground.getBitmap(), CameraActivity.SCREEN_WIDTH, CameraActivity.SCREEN_HEIGHT, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(bmBackgroundScaled, 0, 0, paintRect);

		// The overlay must come first and the clearing fill second, or the window would be painted
		// over.
		canvas.drawRect(rect, paintSelectionRect);
		canvas.drawRect(rect, paintRect);
		ImageCreator.handlerRect = rect;

		canvas.drawBitmap(
				bmAnchorScaled,
				rect.left-imgWidth/2,
				rect.top-imgHeight/2,
				paintRect);

		canvas.drawBitmap(
				bmAnchorScaled,
				rect.right-imgWidth/2,
				rect.top-imgHeight/2,
				paintRect);

		canvas.drawBitmap(
				bmAnchorScaled,
				rect.left-imgWidth/2, 
				rect.bottom-imgHeight/2,
				paintRect);

		canvas.drawBitmap(
				bmAnchorScaled,
				rect.right-imgWidth/2, 
				rect.bottom-imgHeight/2,
				paintRect);

	}

	private boolean isInsideBounds(int x, int y){
		boolean isInside = false;

		if(x >= rect.left && x<= rect.right)
			if(y >= rect.top && y<= rect.bottom)
				isInside = true;

		return isInside;
	}
	/**
	 * The hit area spans one full anchor size on each side of the corner, twice the drawn image.
	 */
	private boolean isLeftTopAnchorButtonClicked(int x, int y){
		boolean isClicked = false;
		if(x >= rect.left-imgWidth && x<= rect.left+imgWidth)
			if(y >= rect.top-imgHeight && y<= rect.top+imgHeight)
				isClicked = true;

		return isClicked;
	}
	private boolean isLeftBottomAnchorButtonClicked(int x, int y){
		boolean isClicked = false;
		if(x >= rect.left-imgWidth && x<= rect.left+imgWidth)
			if(y >= rect.bottom-imgHeight && y<= rect.bottom+imgHeight)
				isClicked = true;

		return isClicked;
	}
	private boolean isRightTopAnchorButtonClicked(int x, int y){
		boolean isClicked = false;
		if(x >= rect.right-imgWidth && x<= rect.right+imgWidth)
			if(y >= rect.top-imgHeight && y<= rect.top+imgHeight)
				isClicked = true;

		return isClicked;
	}
	private boolean isRightBottomAnchorButtonClicked(int x, int y){
		boolean isClicked = false;
		if(x >= rect.right-imgWidth && x<= rect.right+imgWidth)
			if(y >= rect.bottom-imgHeight && y<= rect.bottom+imgHeight)
				isClicked = true;

		return isClicked;
	}

	private int startX = 0, startY = 0, MIN_DISTANCE = 50;
	private int headerHeight = 150;
	/**
	 * Corners are tested in a fixed order before the interior, so a touch near a corner resizes
	 * rather than moves. The four false returns leave the event unconsumed; every other path
	 * returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) { 
			case MotionEvent.ACTION_DOWN:
				// The down point lets a whole-rectangle drag wait until the finger has travelled
				// far enough.
				startX = (int)event.getX();
				startY = (int)event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if(isLeftTopAnchorButtonClicked(x,y)){
					if(y >= ImageCreator.lnHeader.getHeight()){
						// The corner moves only while it stays imgWidth+10 left of the right edge
						// and imgHeight+10 above the bottom, e.g. with 50-pixel anchors and right
						// at 600 only x below 540 is taken; otherwise it stays put but the size is
						// refreshed.
						if(x < rect.right-(imgWidth+10))
							if(y < rect.bottom-(imgHeight+10)){
								rect.left = x;
								rect.top = y;
							}					
						width = (int) (rect.right - rect.left); 
						height = (int) (rect.bottom - rect.top);
						invalidate();
					}else{
						// Dragging into the header is not handled
						return false;
					}
				}else
				if(isLeftBottomAnchorButtonClicked(x,y)){
					if(rect.top < ImageCreator.lnHeader.getHeight()){
						return false;
					}else{
						if(x < rect.right-(imgWidth+10))
							if(y > rect.top-(imgHeight+10)){
								rect.left = x;
								rect.bottom = y;
							}					
							width = (int) (rect.right - rect.left); 
							height = (int) (rect.bottom - rect.top);
							invalidate();
					}	
				}else
				if(isRightTopAnchorButtonClicked(x,y)){
					if(y >= ImageCreator.lnHeader.getHeight()){
						if(x > rect.left-(imgWidth+10))
							if(y < rect.bottom-(imgHeight+10)){
								rect.right = x;
								rect.top = y;
							}
						width = (int) (rect.right - rect.left); 
						height = (int) (rect.bottom - rect.top);
						invalidate();
					}else{
						return false;
					}
				}else
				if(isRightBottomAnchorButtonClicked(x,y)){
					if(rect.top < ImageCreator.lnHeader.getHeight()){
						return false;
					}else{
						if(x > rect.left-(imgWidth+10))
							if(y > rect.bottom-(imgHeight+10)){
								rect.right = x;
								rect.bottom = y;
							}
						width = (int) (rect.right - rect.left); 
						height = (int) (rect.bottom - rect.top);
						invalidate();
					}
				} else if(isInsideBounds(x, y)){
					// Needs more than MIN_DISTANCE pixels from the down point on either axis, e.g.
					// 51 pixels to the right.
					if(Math.abs(x - startX) > MIN_DISTANCE || Math.abs(y - startY) > MIN_DISTANCE){
						// Center the rectangle on the touch point, kept below the header and inside the screen
						x=  x - width/2;
						// E.g. a 300 by 400 rectangle and a touch at (400, 500) give left 250 and
						// top 300 before clamping.
						y = y - height/2;
						if(y < ImageCreator.lnHeader.getHeight())
							y = ImageCreator.lnHeader.getHeight();
						
						if(x < 0)
							x = 0;
						
						rect.left = x;
						rect.top = y;
						rect.bottom = height + y;
						rect.right = width + x;
						
						// Clamps by shifting rather than shrinking, so width is unchanged.
						if(rect.right > CameraActivity.SCREEN_WIDTH){
							rect.right = CameraActivity.SCREEN_WIDTH;
							rect.left = rect.right - width;
						}	

						// The lower limit sits half a header height above the screen bottom; top
						// moves up to keep height.
						if(rect.bottom > CameraActivity.SCREEN_HEIGHT-(ImageCreator.lnHeader.getHeight()/2)){
							rect.bottom = CameraActivity.SCREEN_HEIGHT-(ImageCreator.lnHeader.getHeight()/2);
							rect.top = rect.bottom - height;
						}	
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			
		}
		return true;
	}
}
