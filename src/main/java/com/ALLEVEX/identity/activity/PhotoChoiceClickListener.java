/*
 * Handles the head-photo choice popup. It closes and forgets the popup first, then either opens
 * the camera or opens the picture picker, depending on which item was tapped.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

import com.ALLEVEX.identity.R;

class PhotoChoiceClickListener implements View.OnClickListener {
    final BasicSetActivity activity;

    PhotoChoiceClickListener(BasicSetActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.headPopup.dismiss();
        // Clearing the field marks the popup as closed for the activity's other code.
        activity.headPopup = null;
        switch (v.getId()) {
            case R.id.takePhotoHead:
                activity.launchCamera();
                break;
            case R.id.pickPhotoHead:
                activity.openCdPicActivity();
                break;
        }
    }
}
