/*
 * init must run before getBucketList, which queries external image rows with the most recently
 * modified first. The grouping is cached in a map keyed by bucket id and is rebuilt only when
 * refresh is true.
 */
package com.ALLEVEX.identity.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore and groups them into albums by folder.
 */
public class AlbumHelper {
	private ContentResolver resolver;
	/**
	 * Insertion order is kept, so the album holding the newest picture comes first, and each
	 * album's own list is also newest first.
	 */
	private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	private boolean loaded;

	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	/** The albums, newest pictures first; read again when refresh is true. */
	public List<ImageBucket> getBucketList(boolean refresh) {
		if (refresh || !loaded) {
			buckets.clear();
			String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
			// If init has not run, resolver is null and this call throws.
			Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
					ImageBucket bucket = buckets.get(bucketId);
					// The first row seen for a bucket supplies its display name; later rows only
					// add pictures to it.
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cursor.getString(
								cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
						buckets.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					bucket.imageList.add(item);
				}
				cursor.close();
			}
			loaded = true;
		}
		// Each call returns a new list, but its ImageBucket objects are the cached ones.
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
