/*
 * Feeds a grid of albums, one cell per album. Each cell is inflated once and then reused, and is
 * filled with the album's name and its picture count. Its image is requested from a cache owned by
 * this adapter, using the thumbnail and full path of the album's first picture.
 */
package com.ALLEVEX.identity.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALLEVEX.identity.R;

import java.util.List;

/**
 * The album grid: each cell shows the album's first picture, its name and its picture count.
 */
public class ImageBucketAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<ImageBucket> buckets;
	private final BitmapCache bitmapCache = new BitmapCache();


	public ImageBucketAdapter(Activity activity, List<ImageBucket> buckets) {
		this.activity = activity;
		this.buckets = buckets;
	}

	@Override
	public int getCount() {
		return buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The cell is inflated against parent with attachToRoot false, so it gets the grid's
			// layout params while the grid itself adds it.
			convertView = LayoutInflater.from(activity).inflate(R.layout.image_bucket_item, parent, false);
		}
		ImageBucket bucket = buckets.get(position);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.folderImage);
		((TextView) convertView.findViewById(R.id.folderName)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.folderCount)).setText(bucket.imageList.size() + "张");
		// Each album must hold at least one picture, because an empty imageList makes get(0) throw
		// IndexOutOfBoundsException.
		ImageItem first = bucket.imageList.get(0);
		// The tag is set before the load, so a recycled cell always names the picture it now shows
		// and not the one of its earlier position.
		imageView.setTag(first.imagePath);
		bitmapCache.loadImage(imageView, first.thumbnailPath, first.imagePath, BitmapCache.SHOW_IF_STILL_TAGGED);
		return convertView;
	}
}
