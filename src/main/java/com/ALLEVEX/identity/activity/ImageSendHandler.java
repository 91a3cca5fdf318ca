/*
 * Handles messages for the settings activity. For message code 3, when the launching intent asked
 * to send an image and gave a "bitmappath", it starts cropping that file, or shows an "image not
 * found" toast when the file is absent.
 */
package com.ALLEVEX.identity.activity;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import java.io.File;

class ImageSendHandler extends Handler {
    final BasicSetActivity activity;

    ImageSendHandler(BasicSetActivity basicSetActivity) {
        this.activity = basicSetActivity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // Both conditions must hold; a missing "send" flag defaults to false, so nothing
                // happens.
                if (activity.getIntent().getBooleanExtra("send", false) && activity.getIntent().hasExtra("bitmappath")) {
                    File file = new File(activity.getIntent().getStringExtra("bitmappath"));
                    if (file.exists()) {
                        activity.cropImage(file);
                    } else {
                        Toast toast = ScaleToast.makeText(activity, "图片不存在", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();
                    }
                }
                break;
        }
    }
}
