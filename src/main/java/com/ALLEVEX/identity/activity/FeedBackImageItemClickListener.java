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
        // The grid lists the shared static selectedImages, then one add slot. Example: with 2
        // images, positions 0 and 1 are images and 2 opens the photo options.
        if (position == ImageItem.selectedImages.size()) {
            activity.showPhotoOptions();
        } else if (position != ImageItem.selectedImages.size() && ImageItem.selectedImages.size() > 0) {
            // Removal goes by value, so among equal entries the first match is removed.
            ImageItem.selectedImages.remove(ImageItem.selectedImages.get(position));
            activity.imageCountText.setText(ImageItem.selectedImages.size() + "/4");
            activity.imageAdapter.notifyDataSetChanged();
        }
    }
}
