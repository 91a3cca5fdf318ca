/*
 * Loads the image whose path arrives in the intent's "bitmappath" extra. It reads its rotation
 * degree, copies the "send" flag, and gives both the image and the degree to circleView.
 */
package com.ALLEVEX.identity.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ALLEVEX.identity.Utils.Util;

import java.io.File;

/**
 * 图片显示剪裁任务
 */
class CutPicLoadTask implements Runnable {

	/**
	 * 当前Activity
	 */
	final CutPicActivity activity;

	CutPicLoadTask(CutPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cachedPath = (String) activity.getIntent().getExtras()
				.get("bitmappath");
		Bitmap bitmap = BitmapFactory.decodeFile(activity.cachedPath);
		// Read while the file still exists, because the next branch may delete it. The decoded
		// bitmap is already in memory by then.
		int degree = Util.readPictureDegree(activity.cachedPath);
		// Without a "type" extra, the bitmap goes through Util.bigBitmap with 500f. With the
		// extra, the image is used as decoded and the cached file is removed.
		if (activity.getIntent().getStringExtra("type") == null) {
			bitmap = Util.bigBitmap(500f, bitmap, 0f);
		} else {
			File file = new File(activity.cachedPath);
			if (file.exists())
				file.delete();
		}
		activity.sent = activity.getIntent().getBooleanExtra("send", false);
		activity.circleView.setBitmap(bitmap, degree);
	}

}
