/*
 * Closes the photo dialog and hides the soft keyboard. It then deletes any earlier image at
 * IdentifyActivity.photoDir plus idCardFileName, and starts CDPicActivity for a result with a type
 * bundle whose CDType is Identify.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ALLEVEX.identity.R;

import java.io.File;

class OpenImagePickerOnClick implements View.OnClickListener {
    final IdentifyActivity activity;

    OpenImagePickerOnClick(IdentifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.photoSelectDialog.cancel();
        if ((this.activity.getCurrentFocus()) != null) {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE, and flag 2 is
            // InputMethodManager.HIDE_NOT_ALWAYS.
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService("input_method");
            imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 2);
        }
        File imageFile = new File((new StringBuilder(String.valueOf(IdentifyActivity.photoDir))).append("/").append(IdentifyActivity.idCardFileName).toString());
        if (imageFile.exists()) {
            imageFile.delete();
        }
        Intent intent = new Intent(this.activity, CDPicActivity.class);
        Bundle type = new Bundle();
        type.putString("CDType", "Identify");
        intent.putExtra("type", type);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 3 is what identifies this pick when the result comes back to
        // IdentifyActivity's onActivityResult.
        this.activity.startActivityForResult(intent, 3);
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
