/*
 * Logs the failure and shows a fixed retry message on the Uploading screen after the recognition
 * request, or the parsing of its reply, threw.
 */
package com.ALLEVEX.identity.activity.Certificate;

import com.ALLEVEX.identity.Utils.LogUtil;

class RecognizeExceptionRunnable implements Runnable {

    final IdCardRecognizeTask task;

    RecognizeExceptionRunnable(IdCardRecognizeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        LogUtil.e("身份证", "shibai");
        this.task.activity.showMessage("身份证提交或解析失败，请重试");
    }
}
