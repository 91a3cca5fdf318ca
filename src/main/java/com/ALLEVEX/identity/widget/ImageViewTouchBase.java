package com.ALLEVEX.identity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted into the view (the base matrix) with the user's zoom and pan on top (the
 * supplementary matrix). After the AOSP camera's crop view.
 */
public class ImageViewTouchBase extends ImageView {
	protected final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	protected Bitmap bitmap;

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (bitmap != null) {
			fitBaseMatrix();
			setImageMatrix(getImageViewMatrix());
		}
	}

	/** Shows the bitmap fitted into the view; resetSupp drops the user's zoom and pan. */
	public void setBitmap(Bitmap bitmap, boolean resetSupp) {
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		fitBaseMatrix();
		if (resetSupp) {
			suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	/** Fits the whole bitmap into the view, keeping its aspect ratio (at most 3 times enlarged). */
	private void fitBaseMatrix() {
		baseMatrix.reset();
		float viewWidth = getWidth(), viewHeight = getHeight();
		if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		float scale = Math.min(Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight()), 3F);
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2F,
				(viewHeight - bitmap.getHeight() * scale) / 2F);
	}

	protected Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** The user's zoom: 1 when the picture is just fitted into the view. */
	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Pans so that the picture is centred where it is smaller than the view, and leaves no empty
	 * margin where it is larger.
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0, deltaY = 0;
		if (vertical) {
			int viewHeight = getHeight();
			if (rect.height() < viewHeight) {
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
		}
		if (horizontal) {
			int viewWidth = getWidth();
			if (rect.width() < viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		suppMatrix.postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}
}
