/*
 * Receives messages for ImageGridActivity but acts on none of them, because its switch has only an
 * empty default.
 */
package com.ALLEVEX.identity.activity;

import android.os.Handler;
import android.os.Message;

class ImageGridHandler extends Handler {
    final ImageGridActivity activity;

    ImageGridHandler(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
        }
    }
}
