/*
 * Shows a fixed retry message when recognition returned code zero but an empty card image.
 */
package com.ALLEVEX.identity.activity.Certificate;

class RecognizeFailedRunnable implements Runnable {

    final IdCardRecognizeTask task;

    RecognizeFailedRunnable(IdCardRecognizeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.showMessage("身份证解析失败，请重试");
    }

}
