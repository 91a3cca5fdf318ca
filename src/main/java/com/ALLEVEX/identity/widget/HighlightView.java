package com.ALLEVEX.identity.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop rectangle over a picture: kept in picture coordinates, drawn through the view's image
 * matrix, moved and resized by touch within the picture. After the AOSP camera's crop view.
 */
public class HighlightView {
	static final int GROW_NONE = 1, GROW_LEFT_EDGE = 2, GROW_RIGHT_EDGE = 4, GROW_TOP_EDGE = 8,
			GROW_BOTTOM_EDGE = 16, MOVE = 32;
	private static final float HYSTERESIS = 20F, MIN_WIDTH = 25F;

	private final View view;
	Matrix matrix;
	private RectF imageRect;
	private RectF cropRect;
	private Rect drawRect;
	private boolean circle, maintainAspectRatio, focused;
	private float aspectRatio;
	private final Paint outlinePaint = new Paint();
	private final Paint shadePaint = new Paint();

	public HighlightView(View view) {
		this.view = view;
	}

	/**
	 * @param m the view's image matrix (picture to view coordinates)
	 * @param imageRect the whole picture
	 * @param cropRect the starting crop, in picture coordinates
	 */
	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
		this.matrix = new Matrix(m);
		this.imageRect = new RectF(imageRect);
		this.cropRect = cropRect;
		this.circle = circle;
		this.maintainAspectRatio = circle || maintainAspectRatio;
		this.aspectRatio = cropRect.width() / cropRect.height();
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3F);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setARGB(0xFF, 0xFF, 0x8A, 0x00);
		shadePaint.setARGB(0x7D, 0x32, 0x32, 0x32);
		drawRect = computeLayout();
	}

	/** The crop in picture pixels. */
	public Rect getCropRect() {
		return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
	}

	public void setFocus(boolean focused) {
		this.focused = focused;
	}

	/** Follows a new image matrix of the view. */
	void setMatrix(Matrix m) {
		matrix.set(m);
		drawRect = computeLayout();
	}

	private Rect computeLayout() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	/** Shades the picture outside the crop when focused, and outlines the crop. */
	void draw(Canvas canvas) {
		if (focused) {
			int w = view.getWidth(), h = view.getHeight();
			canvas.drawRect(0, 0, w, drawRect.top, shadePaint);
			canvas.drawRect(0, drawRect.bottom, w, h, shadePaint);
			canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, shadePaint);
			canvas.drawRect(drawRect.right, drawRect.top, w, drawRect.bottom, shadePaint);
		}
		if (circle) {
			canvas.drawOval(new RectF(drawRect), outlinePaint);
		} else {
			canvas.drawRect(drawRect, outlinePaint);
		}
	}

	/** Which edges (or the inside, to move) a touch at view point x, y takes hold of. */
	int getHit(float x, float y) {
		Rect r = computeLayout();
		int hit = GROW_NONE;
		boolean vertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
		boolean horizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
		if (Math.abs(r.left - x) < HYSTERESIS && vertical) hit |= GROW_LEFT_EDGE;
		if (Math.abs(r.right - x) < HYSTERESIS && vertical) hit |= GROW_RIGHT_EDGE;
		if (Math.abs(r.top - y) < HYSTERESIS && horizontal) hit |= GROW_TOP_EDGE;
		if (Math.abs(r.bottom - y) < HYSTERESIS && horizontal) hit |= GROW_BOTTOM_EDGE;
		if (hit == GROW_NONE && r.contains((int) x, (int) y)) hit = MOVE;
		return hit;
	}

	/** Moves or resizes by a drag of dx, dy view pixels. */
	void handleMotion(int edge, float dx, float dy) {
		Rect r = computeLayout();
		float toImageX = cropRect.width() / r.width(), toImageY = cropRect.height() / r.height();
		if (edge == MOVE) {
			moveBy(dx * toImageX, dy * toImageY);
		} else if (edge != GROW_NONE) {
			if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) dx = 0;
			if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) dy = 0;
			growBy(((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1) * dx * toImageX,
					((edge & GROW_TOP_EDGE) != 0 ? -1 : 1) * dy * toImageY);
		}
	}

	/** Moves the crop, stopping at the picture's edges. */
	void moveBy(float dx, float dy) {
		cropRect.offset(dx, dy);
		cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
		cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
		drawRect = computeLayout();
		view.invalidate();
	}

	/** Grows (or with negative values shrinks) each side by dx, dy, keeping the aspect if asked and the crop inside the picture. */
	void growBy(float dx, float dy) {
		if (maintainAspectRatio) {
			if (dx != 0) {
				dy = dx / aspectRatio;
			} else if (dy != 0) {
				dx = dy * aspectRatio;
			}
		}
		RectF r = new RectF(cropRect);
		if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
			dx = (imageRect.width() - r.width()) / 2F;
			if (maintainAspectRatio) dy = dx / aspectRatio;
		}
		if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
			dy = (imageRect.height() - r.height()) / 2F;
			if (maintainAspectRatio) dx = dy * aspectRatio;
		}
		r.inset(-dx, -dy);
		if (r.width() < MIN_WIDTH) {
			r.inset(-(MIN_WIDTH - r.width()) / 2F, 0F);
		}
		float minHeight = maintainAspectRatio ? MIN_WIDTH / aspectRatio : MIN_WIDTH;
		if (r.height() < minHeight) {
			r.inset(0F, -(minHeight - r.height()) / 2F);
		}
		if (r.left < imageRect.left) {
			r.offset(imageRect.left - r.left, 0F);
		} else if (r.right > imageRect.right) {
			r.offset(imageRect.right - r.right, 0F);
		}
		if (r.top < imageRect.top) {
			r.offset(0F, imageRect.top - r.top);
		} else if (r.bottom > imageRect.bottom) {
			r.offset(0F, imageRect.bottom - r.bottom);
		}
		cropRect.set(r);
		drawRect = computeLayout();
		view.invalidate();
	}
}
