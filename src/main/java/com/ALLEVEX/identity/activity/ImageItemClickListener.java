/*
 * Sends a tapped grid image's path, under bitmappath, to the next screen and closes the grid. A
 * non-null typeBundle leads to CropActivity with that bundle. Otherwise, a null uploadBundle leads
 * to BasicSetActivity with send set to true. Any other case leads to Uploading, with source,
 * backPrevious and msg copied from the incoming intent.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.activity.Certificate.Uploading;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final ImageGridActivity activity;

    ImageItemClickListener(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String bitmapPath = this.activity.imageItems.get(position).imagePath;
        // BasicSetActivity is only the default target; the other branches replace it with
        // setClass.
        Intent intent = new Intent(this.activity, BasicSetActivity.class);
        if (this.activity.typeBundle != null) {
            intent.putExtra("type", this.activity.typeBundle);
            intent.setClass(this.activity, CropActivity.class);
        } else if (this.activity.uploadBundle == null) {
            intent.putExtra("send", true);
        } else {
            intent.putExtra("source", this.activity.getIntent().getStringExtra("source"));
            intent.putExtra("backPrevious", this.activity.getIntent().getStringExtra("backPrevious"));
            intent.setClass(this.activity, Uploading.class);
            intent.putExtra("msg", this.activity.getIntent().getBundleExtra("msg"));
        }
        intent.putExtra("bitmappath", bitmapPath);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        this.activity.finish();
    }
}
