/*
 * Keeps decoded bitmaps under soft references keyed by image path, and loads images in the
 * background. loadImage first checks the cache. On a miss it clears the view, decodes on a new
 * thread, caches the result, and posts the callback through handler to the thread that built this
 * object.
 */
package com.ALLEVEX.identity.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.activity.CDPicActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图像缓存。 用HashMap的结构缓存当前使用的Bitmap,使用软引用，当系统资源紧张时可以被回收。 并提供了异步加载图像并使用回调的方式展示图像的功能。
 */

public class BitmapCache extends Activity {
	/**
	 * Created with the object, so it binds to that thread's Looper; callbacks from loadImage run
	 * there.
	 */
	public Handler handler = new Handler();
	public final String TAG = getClass().getSimpleName();

	public interface ImageCallback {
		public void onImageLoaded(ImageView image, Bitmap bmp,
				Object... params);
	}

	/** Shows the bitmap only while the view's tag is still the path it was loaded for (params[0]). */
	public static final ImageCallback SHOW_IF_STILL_TAGGED = new ImageCallback() {
		@Override
		public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
			// loadImage passes resourcePath as params[0], so the bitmap is shown only if the view
			// is still tagged with that path and not reused for another image.
			if (bitmap != null && params[0] != null && params[0].equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};

	/**
	 * The garbage collector may clear entries; ref.get() then returns null and loadImage decodes
	 * again. Access is synchronized because worker threads write here.
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	
	public void cacheBitmap(String key, Bitmap bmp) {
		// Empty keys and null bitmaps are skipped, so a failed decode leaves no entry.
		if (!TextUtils.isEmpty(key) && bmp != null) {
			synchronized (bitmapCache) {
				bitmapCache.put(key, new SoftReference<Bitmap>(bmp));
			}
		}
	}
	

	public void loadImage(final ImageView view,final String path,final String resourcePath,
			final ImageCallback callback) {
		if (TextUtils.isEmpty(path) && TextUtils.isEmpty(resourcePath)) {
			LogUtil.e(TAG, "no paths pass in");
			return;
		}
		final boolean fromFile;
		final String cacheKey;
		// The file path wins when both are given, and whichever path is used becomes the cache
		// key.
		if (!TextUtils.isEmpty(path)) {
			fromFile = true;
			cacheKey = path;
		} else if (!TextUtils.isEmpty(resourcePath)) {
			fromFile = false;
			cacheKey = resourcePath;
		} else {
			return;
		}
		
		SoftReference<Bitmap> ref;
		synchronized (bitmapCache) {
			ref = bitmapCache.get(cacheKey);
		}
		if (ref != null) {
			Bitmap bmp = ref.get();
			if (bmp != null) {
				if (callback != null) {
					// On a hit the callback gets resourcePath, not cacheKey, and the view is set
					// directly as well.
					callback.onImageLoaded(view, bmp, resourcePath);
				}
				
				view.setImageBitmap(bmp);
				Log.d(TAG, "hit cache");
				return;
			}
		}
		// Cleared first so the view shows no earlier image while decoding runs.
		view.setImageBitmap(null);
		new Thread() {
			Bitmap bitmap;
			@Override
			public void run() {
				try {
					if (fromFile) {
						// The full-size decode is tried first; a null result falls back to the
						// sampled decode of resourcePath. An empty resourcePath throws there, the
						// exception is swallowed, and bitmap stays null.
						bitmap = BitmapFactory.decodeFile(path);
						if (bitmap == null) {
							bitmap = decodeSampledBitmap(resourcePath);
						}
					} else {
						bitmap = decodeSampledBitmap(resourcePath);
					}
				} catch (Exception e) {

				}
				// Cached before the fallback below, so the shared bitmap is never stored under
				// this key.
				cacheBitmap(cacheKey, bitmap);
				if(bitmap==null){
					bitmap=CDPicActivity.sharedBitmap;
				}
				Log.i(TAG, "-------thumb------" + bitmap);
				if (callback != null) {
					handler.post(new Runnable() {
						public void run() {
							callback.onImageLoaded(view, bitmap, resourcePath);
						}
					});
				}
			}

		}.start();
	}

	/**
	 * 按2的幂缩小解码指定路径的图片，使宽高均不超过256像素
	 * 
	 * @param imagePath
	 *            图片路径
	 * @return Bitmap
	 * @throws IOException
	 */
	public static Bitmap decodeSampledBitmap(String imagePath)
			throws IOException {
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
				new File(imagePath)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bis, null, options);
		bis.close();
		// For a 1000x600 image: shift 1 gives 500 wide, still over 256; shift 2 gives 250x150, so
		// inSampleSize becomes 4.
		int shift = 0;
		while ((options.outWidth >> shift > 256)
				|| (options.outHeight >> shift > 256)) {
			shift++;
		}
		// The bounds-only pass consumed the first stream, so the file is opened again for the real
		// decode.
		bis = new BufferedInputStream(new FileInputStream(new File(imagePath)));
		options.inSampleSize = (int) Math.pow(2, shift);
		options.inJustDecodeBounds = false;
		Bitmap btp = BitmapFactory.decodeStream(bis, null, options);
		bis.close();

		return btp;
	}
	

}
