package com.ALLEVEX.identity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's picture library for the tests: JPEG files on the SD card, listed by a stand-in of the
 * MediaStore provider (authority "media") that answers the images query with the columns asked.
 */
public class Gallery extends ContentProvider {
	private static final List<String[]> pictures = new ArrayList<>(); // album, path

	/** Registers the provider with no pictures. */
	static void install() {
		pictures.clear();
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	/** Writes a w x h picture of one colour into album (a folder under /sdcard/DCIM) and lists it. */
	static String add(String album, String name, int w, int h, int color) throws Exception {
		File dir = new File("/sdcard/DCIM/" + album);
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		pictures.add(new String[] { album, file.getPath() });
		return file.getPath();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (int i = 0; i < pictures.size(); i++) {
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				String column = projection[c];
				if (column.equals(MediaStore.Images.Media.BUCKET_ID))
					row[c] = String.valueOf(pictures.get(i)[0].hashCode());
				else if (column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
					row[c] = pictures.get(i)[0];
				else if (column.equals(MediaStore.Images.Media.DATA))
					row[c] = pictures.get(i)[1];
				else
					row[c] = i + 1;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
