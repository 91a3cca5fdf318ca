/*
 * Runs on mainHandler's thread after CropViewInitTask. It creates the highlight box, redraws the
 * view, and makes that box the activity's active crop rectangle.
 */
package com.ALLEVEX.identity.activity;

/**
 * 剪裁页面初始化任务
 */
class CropViewPostTask implements Runnable {

	/**
	 * 父级
	 */
	final CropViewInitTask task;

	CropViewPostTask(CropViewInitTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.createHighlightView();
		task.cropActivity.cropImageView.invalidate();
		// The box is adopted and focused only when it is the view's single highlight. With any
		// other count, cropRect is left unchanged.
		if (task.cropActivity.cropImageView.highlightViews.size() == 1) {
			task.cropActivity.cropRect = task.cropActivity.cropImageView.highlightViews
					.get(0);
			task.cropActivity.cropRect.setFocus(true);
		}
	}
}
