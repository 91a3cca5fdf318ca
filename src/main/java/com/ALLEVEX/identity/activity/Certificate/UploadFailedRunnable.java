/*
 * Shows a fixed retry message after the image upload request, or the parsing of its reply, threw.
 */
package com.ALLEVEX.identity.activity.Certificate;

class UploadFailedRunnable implements Runnable {

    final UploadImageTask task;

    UploadFailedRunnable(UploadImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.showMessage("上传失败，请重试");
    }
}
