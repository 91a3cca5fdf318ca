/*
 * Draws the picture through a matrix that fit sets once per bitmap or size: the picture is scaled
 * so its shorter side spans the circle and then centred. Dragging only translates that matrix.
 * getCircleBitmap redraws the same matrix into a square the size of the circle.
 */
package com.ALLEVEX.identity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture under a round frame; the user drags the picture, and getCircleBitmap gives the
 * part inside the frame.
 */
public class CirclView extends View {
	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint();
	private float lastX, lastY;
	/**
	 * Set back to false on a new bitmap or a new size so that fit recomputes; a drag leaves it
	 * set, so the user's offset survives redraws.
	 */
	private boolean fitted;

	public CirclView(Context context) {
		super(context);
		init();
	}

	public CirclView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3F);
		framePaint.setColor(0xFFFFFFFF);
		shadePaint.setColor(0x99000000);
	}

	/** Shows the picture turned by degree, fitted so that it covers the frame. */
	public void setBitmap(Bitmap bitmap, int degree) {
		if (bitmap != null && degree != 0) {
			Matrix rotate = new Matrix();
			rotate.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
		}
		this.bitmap = bitmap;
		fitted = false;
		fit();
		invalidate();
	}

	private float radius() {
		// E.g. a 1000 by 800 view gives radius 320, which is a 640-pixel frame.
		return Math.min(getWidth(), getHeight()) * 0.4F;
	}

	private void fit() {
		// The size is 0 before layout, so fit waits, and onSizeChanged or onDraw runs it again
		// later.
		if (fitted || bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// E.g. radius 320 and a 1600 by 1200 picture give max(0.4, 0.533) = 0.533, so the picture
		// becomes about 853 by 640 and its height fills the frame.
		float scale = Math.max(2 * radius() / bitmap.getWidth(), 2 * radius() / bitmap.getHeight());
		matrix.reset();
		matrix.postScale(scale, scale);
		// postTranslate after postScale moves in view pixels; for a 1000 by 800 view this is about
		// 73 and 80.
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2F, (getHeight() - bitmap.getHeight() * scale) / 2F);
		fitted = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitted = false;
		fit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		fit();
		canvas.drawBitmap(bitmap, matrix, null);
		Path outside = new Path();
		// EVEN_ODD turns the circle into a hole in the rectangle, so only the area outside the
		// circle is shaded.
		outside.setFillType(Path.FillType.EVEN_ODD);
		outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		outside.addCircle(getWidth() / 2F, getHeight() / 2F, radius(), Path.Direction.CW);
		canvas.drawPath(outside, shadePaint);
		canvas.drawCircle(getWidth() / 2F, getHeight() / 2F, radius(), framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			break;
		}
		return true;
	}

	/** The square around the frame, with the picture inside the circle; null without a picture or before layout. */
	public Bitmap getCircleBitmap() {
		fit();
		if (bitmap == null || !fitted) {
			return null;
		}
		int size = Math.round(2 * radius());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Path circle = new Path();
		circle.addCircle(size / 2F, size / 2F, size / 2F, Path.Direction.CW);
		canvas.clipPath(circle);
		Matrix m = new Matrix(matrix);
		// Moves the view centre onto the centre of the square; for a 1000 by 800 view and size 640
		// the shift is -180, -80.
		m.postTranslate(size / 2F - getWidth() / 2F, size / 2F - getHeight() / 2F);
		canvas.drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
