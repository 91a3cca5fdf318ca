/*
 * Handles the pick-photo choice in the Uploading screen's selection dialog. It deletes old image
 * files, then opens the picture picker activity. In ID card mode the picker is started for a
 * result and this screen stays open. Otherwise the picker takes over the upload flow and this
 * screen finishes.
 */
package com.ALLEVEX.identity.activity.Certificate;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.activity.CDPicActivity;

import java.io.File;

class UploadingPickPhotoListener implements View.OnClickListener {

    final Uploading activity;

    UploadingPickPhotoListener(Uploading activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.photoSelectDialog.cancel();
        // Any earlier uploading.jpg in the shared photo directory is removed before picking, and
        // the result of delete is not checked.
        File photo = new File(Uploading.photoDir + "/"
                + String.valueOf("uploading.jpg"));
        if (photo.exists()) {
            photo.delete();
        }
        if (this.activity.idCardMode) {
            // ID card mode also removes idCard.jpg from the same directory.
            File photo1 = new File(Uploading.photoDir + "/"
                    + String.valueOf("idCard.jpg"));
            if (photo1.exists()) {
                photo1.delete();
            }
            Intent intent = new Intent(this.activity, CDPicActivity.class);
            intent.putExtra("source", this.activity.getIntent().getStringExtra("source"));
            intent.putExtra("backPrevious", this.activity.getIntent().getStringExtra("backPrevious"));
            Bundle bundle = new Bundle();
            bundle.putString("CDType", "IdCard");
            intent.putExtra("type", bundle);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 3 identifies this pick when its result comes back, and the screen is
            // kept open to receive it.
            this.activity.startActivityForResult(intent, 3);
            this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else {
            // Outside ID card mode, the picker receives an "upload" bundle instead of "type", plus
            // the msg bundle, and this screen is finished.
            Intent intent = new Intent(this.activity, CDPicActivity.class);
            intent.putExtra("source", this.activity.getIntent().getStringExtra("source"));
            intent.putExtra("backPrevious", this.activity.getIntent().getStringExtra("backPrevious"));
            Bundle bundle = new Bundle();
            bundle.putString("uploadType", "uploading");
            intent.putExtra("upload", bundle);
            intent.putExtra("msg", this.activity.getIntent().getBundleExtra("msg"));
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            this.activity.finish();
        }
    }
}
