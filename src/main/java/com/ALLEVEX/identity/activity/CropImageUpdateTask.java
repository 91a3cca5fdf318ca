/*
 * Runs on the thread that mainHandler posts to, on behalf of CropSyncTask. It adjusts the crop
 * view and then releases the latch the sync task is waiting on.
 */
package com.ALLEVEX.identity.activity;

import android.graphics.Bitmap;

import com.ALLEVEX.identity.widget.ImageViewTouchBase;

import java.util.concurrent.CountDownLatch;

/**
 * 剪裁图片更新任务
 */
class CropImageUpdateTask implements Runnable {

	/**
	 * 闭锁
	 */
	private final CountDownLatch latch;

	/**
	 * 父级
	 */
	final CropSyncTask task;

	CropImageUpdateTask(CropSyncTask task, CountDownLatch latch) {
		this.task = task;
		this.latch = latch;
	}

	@Override
	public void run() {
		Bitmap old = task.activity.bitmap;
		if (task.activity.bitmap != old && old != null) {
			((ImageViewTouchBase) task.activity.cropImageView).setBitmap(old, true);
			task.activity.bitmap.recycle();
			task.activity.bitmap = old;
		}
		// The image is centered on both axes only when the view's scale is exactly 1.
		if (task.activity.cropImageView.getScale() == 1F) {
			((ImageViewTouchBase) task.activity.cropImageView).center(true, true);
		}
		// Must be reached on every path. CropSyncTask stays blocked in await until this count-down
		// happens.
		latch.countDown();
	}
}
