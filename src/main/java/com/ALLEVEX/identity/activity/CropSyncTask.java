/*
 * Posts a view update to mainHandler, waits for it to finish, and only then runs the activity's
 * faceDetectTask on the calling thread.
 */
package com.ALLEVEX.identity.activity;

import java.util.concurrent.CountDownLatch;

/**
 * 同步任务
 */
class CropSyncTask implements Runnable {

	/**
	 * 持有的Activity
	 */
	final CropActivity activity;

	CropSyncTask(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final CountDownLatch latch = new CountDownLatch(1);
		activity.mainHandler.post(new CropImageUpdateTask(this, latch));
		try {
			// Must not run on the thread mainHandler serves, or the posted task could never run
			// and this await would never return. An interrupt is rethrown as RuntimeException, so
			// face detection is skipped.
			latch.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		activity.faceDetectTask.run();
	}
}
