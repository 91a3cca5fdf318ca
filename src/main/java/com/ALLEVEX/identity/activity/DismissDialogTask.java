/*
 * Detaches a CropActivity progress task from its activity and closes that task's progress dialog.
 */
package com.ALLEVEX.identity.activity;

/**
 * 消除对话框任务
 */
class DismissDialogTask implements Runnable {
	/**
	 * ProgressTask
	 */
	final CropActivity.ProgressTask holder;

	DismissDialogTask(CropActivity.ProgressTask holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.activityRef.removeListener(holder);
		// dismiss is skipped when the dialog has no window.
		if (holder.progressDialog.getWindow() != null) {
			holder.progressDialog.dismiss();
		}
	}
}
