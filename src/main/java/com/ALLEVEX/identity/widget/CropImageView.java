/*
 * Keeps its list of HighlightViews in step with the picture: each new image matrix is passed to
 * every one of them, each is drawn over the picture, and touches pick one to drag or resize.
 * cropActivity must be set before the first touch, and touches are refused while it is saving.
 */
package com.ALLEVEX.identity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ALLEVEX.identity.activity.CropActivity;

import java.util.ArrayList;

/**
 * The picture of the crop screen with its crop rectangles, which the user drags (inside) or
 * resizes (at an edge).
 */
public class CropImageView extends ImageViewTouchBase {
	public CropActivity cropActivity;
	public ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();
	private HighlightView motionHighlightView;
	private int motionEdge;
	private float lastX, lastY;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHighlightView(HighlightView hv) {
		highlightViews.add(hv);
		invalidate();
	}

	public void removeHighlightView(HighlightView hv) {
		highlightViews.remove(hv);
		invalidate();
	}

	@Override
	public void setImageMatrix(android.graphics.Matrix matrix) {
		super.setImageMatrix(matrix);
		// the rectangles stay on the same part of the picture when it is fitted or moved
		for (HighlightView hv : highlightViews) {
			// The matrix is read back after super so that each rectangle gets the matrix the view
			// now uses.
			hv.setMatrix(getImageMatrix());
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (HighlightView hv : highlightViews) {
			hv.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on the down drops the whole gesture, so none of its later moves arrive.
		if (cropActivity.saving) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Rectangles earlier in the list win where they overlap, and a down that hits none
			// leaves no rectangle in motion.
			for (HighlightView hv : highlightViews) {
				int edge = hv.getHit(event.getX(), event.getY());
				if (edge != HighlightView.GROW_NONE) {
					motionEdge = edge;
					motionHighlightView = hv;
					lastX = event.getX();
					lastY = event.getY();
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (motionHighlightView != null) {
				// Deltas are measured from the previous event, not from the down, so each move
				// applies only the newest distance.
				motionHighlightView.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			motionHighlightView = null;
			break;
		}
		return true;
	}
}
