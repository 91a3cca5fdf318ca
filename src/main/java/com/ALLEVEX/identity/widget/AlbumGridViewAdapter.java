/*
 * Grid adapter for picking images. Each cell shows an image loaded through a BitmapCache, plus a
 * toggle and a choose button that reflect whether the item is in selectedItems. Toggle clicks go
 * to an OnItemClickListener with the position, the new checked state and that cell's choose
 * button. The adapter never changes selectedItems itself: the listener has to update the list, and
 * the cells reflect it on their next bind. Both lists are held by reference, so the caller's
 * changes are seen on the next getView.
 */
package com.ALLEVEX.identity.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ALLEVEX.identity.R;

import java.util.ArrayList;

public class AlbumGridViewAdapter extends BaseAdapter {
    final String tag = getClass().getSimpleName();
    private Activity activity;
    private ArrayList<ImageItem> selectedItems;
    private ArrayList<ImageItem> items;
    BitmapCache bitmapCache;
    private OnItemClickListener itemClickListener;
    private DisplayMetrics displayMetrics;

    /**
     * Loads finish later and cells get recycled, so a bitmap is set only when params[0] equals the
     * path stored in the view's tag. A recycled view that now shows another item keeps its own
     * image.
     */
    BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() {
        @Override
        public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
            if (null != imageView && bitmap != null) {
                String url = (String) params[0];

                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    Log.e(tag, "callback, bmp not match");
                }
            } else {
                Log.e(tag, "callback, bmp null");
            }
        }
    };

    /**
     * Receives each toggle click. isChecked is the state after the toggle has flipped.
     */
    public interface OnItemClickListener {
        public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, ImageButton button);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public AlbumGridViewAdapter(Activity activity, ArrayList<ImageItem> items, ArrayList<ImageItem> selectedItems) {
        this.activity = activity;
        bitmapCache = new BitmapCache();
        this.items = items;
        this.selectedItems = selectedItems;

        displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // New cells inflate the layout once and cache their child views in a ViewHolder in the
        // tag; recycled cells reuse those views.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.activity_album_select, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            viewHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            viewHolder.chooseButton = (ImageButton) convertView.findViewById(R.id.choosedbt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String path;
        if (items != null && items.size() > position)
            path = items.get(position).imagePath;

        ImageItem item = items.get(position);
        // The tag is set before loading so the callback can match the bitmap to the item this view
        // now shows.
        viewHolder.imageView.setTag(item.imagePath);
        bitmapCache.loadImage(viewHolder.imageView, item.thumbnailPath, item.imagePath, imageCallback);

        // Storing the position in the tag lets the click listener read the cell's current
        // position, even after the view has been rebound to another item.
        viewHolder.toggleButton.setTag(position);
        viewHolder.chooseButton.setTag(position);
        // A new listener on each bind ties the toggle to this cell's own choose button.
        viewHolder.toggleButton.setOnClickListener(new ToggleClickListener(viewHolder.chooseButton));

        // Membership uses ImageItem equality. Both checked state and visibility are reset on every
        // bind, because a recycled view still carries the previous item's state.
        if (selectedItems.contains(items.get(position))) {
            viewHolder.toggleButton.setChecked(true);
            viewHolder.chooseButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.toggleButton.setChecked(false);
            viewHolder.chooseButton.setVisibility(View.GONE);
        }
        return convertView;
    }


    private class ViewHolder {
        public ImageView imageView;
        public ToggleButton toggleButton;
        public TextView titleView;
        public ImageButton chooseButton;

    }

    /**
     * Forwards toggle clicks to the adapter's OnItemClickListener along with the choose button of
     * the clicked cell.
     */
    private class ToggleClickListener implements View.OnClickListener {
        ImageButton chooseButton;

        public ToggleClickListener(ImageButton chooseButton) {
            this.chooseButton=chooseButton;
        }

        @Override
        public void onClick(View button) {
            if (button instanceof ToggleButton) {
                ToggleButton tb = (ToggleButton) button;
                // By the time onClick runs, ToggleButton has already flipped its checked state, so
                // isChecked below gives the new value.
                int position = (Integer) tb.getTag();
                // The call is skipped when no listener is set, or when the list has shrunk below
                // the stored position since the cell was bound.
                if ((items != null) && (itemClickListener != null) && (position < items.size())) {
                    itemClickListener.onItemClick(tb, position, tb.isChecked(),chooseButton);
                }
            }
        }
    }
}
