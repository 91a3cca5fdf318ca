/*
 * Click handler that closes the activity's dialog, removes any ID card photo file already on disk,
 * and starts CDPicActivity for a result with request code 3. It passes a bundle under "type" that
 * marks the capture type as "IdCard".
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.ALLEVEX.identity.R;

import java.io.File;

class IdCardPhotoClickListener implements View.OnClickListener {

    final RegisterDisputeTipsActivity activity;

    IdCardPhotoClickListener(RegisterDisputeTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.cancel();
        // Deleting the old file first means an image from an earlier attempt is not still sitting
        // in the photo directory when the new capture starts.
        File temp = new File(RegisterDisputeTipsActivity.photoDir + "/" + RegisterDisputeTipsActivity.idCardFileName);
        if (temp.exists()) {
            temp.delete();
        }
        Intent intent = new Intent(activity, CDPicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("CDType", "IdCard");
        intent.putExtra("type", bundle);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 3);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
