/*
 * Keeps a zoom factor and an offset that two detectors update from onTouchEvent, and applies them
 * in onDraw as a canvas transform around the plain ImageView drawing. The scale detector sees
 * every event first; the gesture detector, which gets taps and drags, sees events only while no
 * pinch runs, so a pinch never counts as a tap. moveBy clamps the offset after both zooming and
 * dragging.
 */
package com.quarobex.eyemakeupstepbystep;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that takes its own touches: a pinch zooms the picture from 1x to 3x about the
 * view's centre and a drag moves a zoomed picture. After setCanImageClick(true) a single tap
 * counts as a click on the layout that holds it.
 */
public class TouchImageView extends ImageView {
	
	static final float MAX_SCALE = 3f;
	float scale = 1f;
	float dx, dy;
	boolean canImageClick;
	ScaleGestureDetector scaleDetector;
	GestureDetector gestureDetector;
	
	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// For example scale 2.5 times a factor of 1.5 gives 3.75, which is clamped to 3;
				// shrinking stops at 1.
				scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				// Re-clamps the offset, since its allowed range shrinks with the scale; at 1x it
				// becomes 0.
				moveBy(0, 0);
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (canImageClick) ((View) getParent()).performClick();
				// With clicks off the tap is reported as not consumed.
				return canImageClick;
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances run from the new finger position back to the old one, so they are
				// negated to make the picture follow the finger.
				moveBy(-distanceX, -distanceY);
				return true;
			}
		});
	}
	
	public void setCanImageClick(boolean canImageClick) {
		this.canImageClick = canImageClick;
	}
	
	// move the zoomed picture, keeping the view covered
	void moveBy(float x, float y) {
		// Scaled about the centre, the picture overhangs each side by (scale - 1) * width / 2; a
		// 300-pixel view at 3x may shift from -300 to 300.
		float maxX = (scale - 1) * getWidth() / 2;
		float maxY = (scale - 1) * getHeight() / 2;
		dx = Math.max(-maxX, Math.min(maxX, dx + x));
		dy = Math.max(-maxY, Math.min(maxY, dy + y));
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// The translate comes before the centred scale, so dx and dy are in view pixels, not
		// scaled ones.
		canvas.translate(dx, dy);
		canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
