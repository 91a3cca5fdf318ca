/*
 * Tracks image picks against a cap of four, held in the static ImageItem.selectedItems, and keeps
 * the ok button's "(n/4)" label current. Once at least one image is picked, the ok button is
 * routed to the feedback screen.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ALLEVEX.identity.widget.AlbumGridViewAdapter;
import com.ALLEVEX.identity.widget.ImageItem;

class ImageItemSelectListener implements AlbumGridViewAdapter.OnItemClickListener {
    final ImageGridActivity activity;

    ImageItemSelectListener(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, ImageButton checkButton) {
        // At the cap every tapped toggle is unchecked, and removeSelectedItem's result decides the
        // outcome; only a false result shows the limit toast.
        if (ImageItem.selectedItems.size() >= 4) {
            toggleButton.setChecked(false);
            checkButton.setVisibility(View.GONE);
            if (!activity.removeSelectedItem(activity.imageItems.get(position))) {
                Toast.makeText(activity, "超出可选图片张数", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (isChecked) {
                checkButton.setVisibility(View.VISIBLE);
                ImageItem.selectedItems.add(activity.imageItems.get(position));
                // Example: with three images picked, checking one more adds it and the label reads
                // (4/4); the next tap on any image takes the cap branch.
                activity.okButton.setText("完成" + "(" + ImageItem.selectedItems.size() + "/4)");
            } else {
                ImageItem.selectedItems.remove(activity.imageItems.get(position));
                checkButton.setVisibility(View.GONE);
                activity.okButton.setText("完成" + "(" + ImageItem.selectedItems.size() + "/4)");
            }
            if (ImageItem.selectedItems.size() > 0) {
                // A new listener is set on every tap that leaves at least one image picked.
                activity.okButton.setOnClickListener(new OpenFeedbackOnClick(this));
            }
        }
    }
}
