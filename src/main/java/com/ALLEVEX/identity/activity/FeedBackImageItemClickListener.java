/*
 * Handles taps in the feedback image grid. Positions below the size of ImageItem.selectedItems are
 * chosen images, and the position equal to that size opens the photo source options.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ALLEVEX.identity.widget.ImageItem;

/**
 * Item click listener for feedback image grid.
 */
class FeedBackImageItemClickListener implements AdapterView.OnItemClickListener {
    
    final FeedBackActivity activity;
    
    FeedBackImageItemClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == ImageItem.selectedItems.size()) {
            activity.showPhotoOptions();
        } else if (position != ImageItem.selectedItems.size() && ImageItem.selectedItems.size() > 0) {
            // Removes by value, so the first equal element goes. With 2 images, tapping position 1
            // leaves one image and the label reads 1/4.
            ImageItem.selectedItems.remove(ImageItem.selectedItems.get(position));
            activity.imageCountText.setText(ImageItem.selectedItems.size() + "/4");
            activity.imageAdapter.notifyDataSetChanged();
        }
    }
}
