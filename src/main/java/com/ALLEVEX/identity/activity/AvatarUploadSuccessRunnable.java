/*
 * On the UI thread, makes the bitmap just uploaded the activity's current head image and displays
 * it in the head image view.
 */
package com.ALLEVEX.identity.activity;

class AvatarUploadSuccessRunnable implements Runnable {
    final AvatarUploadTask parent;

    AvatarUploadSuccessRunnable(AvatarUploadTask task) {
        this.parent = task;
    }

    public void run() {
        parent.owner.headBitmap = parent.owner.uploadBitmap;
        parent.owner.headImage.setImageBitmap(parent.owner.uploadBitmap);
    }
}
