/*
 * Shows a fixed "avatar upload failed, please retry" toast at the top of the screen, using the
 * upload task's activity as context.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class AvatarUploadFailedToast implements Runnable {
    final AvatarUploadTask parent;

    AvatarUploadFailedToast(AvatarUploadTask task) {
        this.parent = task;
    }

    public void run() {
        Toast tt = ScaleToast.makeText(parent.owner, "头像上传失败，请重试", Toast.LENGTH_SHORT);

        tt.setGravity(Gravity.TOP, 0, 0);

        tt.show();
    }
}
