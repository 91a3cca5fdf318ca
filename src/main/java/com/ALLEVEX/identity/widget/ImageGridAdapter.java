/*
 * Feeds the grid of one album's pictures. Each cell is reused when it can be, is tagged with its
 * picture's path, and asks this adapter's own cache for that picture's thumbnail or full image.
 */
package com.ALLEVEX.identity.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ALLEVEX.identity.R;

import java.util.List;

/**
 * The pictures of one album, one per cell, for picking a single picture.
 */
public class ImageGridAdapter extends BaseAdapter {

	/** Told how many pictures are chosen. */
	public interface TextCallback {
		void onCountChanged(int num);
	}

	private final Activity activity;
	private final List<ImageItem> items;
	private final Handler handler;
	private TextCallback textCallback;
	private final BitmapCache bitmapCache = new BitmapCache();


	/**
	 * The list is kept by reference, so the grid shows changes made to it once
	 * notifyDataSetChanged is called.
	 */
	public ImageGridAdapter(Activity activity, List<ImageItem> items, Handler handler) {
		this.activity = activity;
		this.items = items;
		this.handler = handler;
	}

	public void setTextCallback(TextCallback textCallback) {
		this.textCallback = textCallback;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.image_grid_item, parent, false);
		}
		// The image view is looked up on every bind, since the cells keep no view holder.
		ImageView imageView = (ImageView) convertView.findViewById(R.id.gridImage);
		ImageItem item = items.get(position);
		// The tag is set before the load, so a reused cell always carries the path of the picture
		// it now shows.
		imageView.setTag(item.imagePath);
		bitmapCache.loadImage(imageView, item.thumbnailPath, item.imagePath, BitmapCache.SHOW_IF_STILL_TAGGED);
		return convertView;
	}
}
