/*
 * Builds the crop highlight box over the activity's bitmap. run reads the image view's matrix and
 * posts a CropViewPostTask. That task calls createHighlightView on mainHandler's thread, so the
 * matrix is captured before the box is built.
 */
package com.ALLEVEX.identity.activity;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ALLEVEX.identity.widget.HighlightView;

/**
 * 剪裁页面初始化任务
 */
class CropViewInitTask implements Runnable {

	/**
	 * 持有的Activity
	 */
	final CropActivity cropActivity;

	/**
	 * Matrix
	 */
	Matrix matrix;

	/**
	 * 缩放
	 */
	float scale;

	CropViewInitTask(CropActivity cropActivity) {
		this.cropActivity = cropActivity;
		scale = 1;
	}

	/**
	 * Replaces any earlier box, so the view holds at most one box from this task. The box is
	 * centered on the image with a size taken from the bitmap width and the offsets.
	 */
	final void createHighlightView() {
		if (cropActivity.secondCropRect != null) {
			cropActivity.cropImageView
					.removeHighlightView(cropActivity.secondCropRect);
		}
		cropActivity.secondCropRect = new HighlightView(
				cropActivity.cropImageView);
		int width = cropActivity.bitmap.getWidth();
		int height = cropActivity.bitmap.getHeight();
		Rect imageRect = new Rect(0, 0, width, height);
		// The default box is full width with a 243:153 shape. For example, width 486 gives a
		// height of 306.
		int cropHeight = width * 153 / 243;
		int cropWidth = width;
		// When both offsets are non-zero, they set the aspect ratio instead. For example, offsetX
		// 4, offsetY 3 and width 400 give 400×300. offsetX 3 and offsetY 4 keep the height at 306
		// and give a width of 306*3/4 = 229 with integer division.
		if ((cropActivity.offsetX != 0)
				&& (cropActivity.offsetY != 0)) {
			if (cropActivity.offsetX > cropActivity.offsetY) {
				cropWidth = width;
				cropHeight = cropWidth * cropActivity.offsetY
						/ cropActivity.offsetX;
			} else {
				cropWidth = cropHeight * cropActivity.offsetX
						/ cropActivity.offsetY;
			}
		}

		// The x and y margins center the box. A box taller than the bitmap gives a negative y.
		int x = (width - cropWidth) / 2;
		int y = (height - cropHeight) / 2;
		RectF cropRect = new RectF(x, y, cropWidth + x, cropHeight + y);
		cropActivity.secondCropRect
				.setup(matrix, imageRect, cropRect,
						cropActivity.loaded, true);
		cropActivity.cropImageView
				.addHighlightView(cropActivity.secondCropRect);
	}

	@Override
	public void run() {
		// Stored in a field because createHighlightView runs later, from CropViewPostTask, and
		// passes it to setup.
		matrix = cropActivity.cropImageView.getImageMatrix();
		scale = 1.0f / scale;
		cropActivity.mainHandler
				.post(new CropViewPostTask(this));
	}
}
