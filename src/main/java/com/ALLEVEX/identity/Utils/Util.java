/*
 * Collects independent static helpers for images, files, device info, string maps, cache cleanup,
 * unit conversion and time formatting, plus a link span without underline. No method shares state
 * with another: each works only on its arguments and returns or writes its result. The file
 * helpers create missing directories first, then print and swallow exceptions rather than throw
 * them. The map helpers form a pair that joins key and value with an apostrophe and separates
 * entries with a caret.
 */
package com.ALLEVEX.identity.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 字片相关的工具类
 */
public class Util {
	// this used for weixin request ID
	public final static String APPID = "YOUR_WX_APP_ID";

	private static final int DEFAULT_THREADS = 4;

	public static void storeImageToSDCARD(Bitmap mBitmap, String bitName,
			String cropDir) {
		File fileFolder;

		fileFolder = new File(cropDir);
		if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
			fileFolder.mkdirs();
		}
		File file = new File(fileFolder, bitName);
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// Quality 100 is the highest JPEG quality; any failure, including a null bitmap,
				// is only printed.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotation tags are mapped; flipped or transposed orientations and
			// unreadable files give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static void writeFileSdcard(String filepath, String fileName,
			String message) {
		try {
			// 实例化文件夹的路径
			File dir = new File(filepath);
			// 如果文件夹不存在则创建
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, fileName);
			// 实例化一个输出文件流，覆盖写入文件
			FileOutputStream fout = new FileOutputStream(file);
			try {
				fout.write(message.getBytes());
			} finally {
				// 关闭输出流
				fout.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap bigBitmap(float newWidth, Bitmap bitmap,float degree) {

		Matrix matrix = new Matrix();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Both axes use the same factor from the longer side, which keeps the aspect ratio.
		// Example: a 4000x3000 bitmap with newWidth 1000 gives 0.25 and a 1000x750 result before
		// rotation.
		float scaleWidth = newWidth / (width > height ? width : height);
		float scaleHeight = newWidth / (width > height ? width : height);
		matrix.postScale(scaleWidth, scaleHeight);
		matrix.postRotate(degree); 
		Bitmap bit_ = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return bit_;
	}

	public static String getSDKLevel() {
		String sdk_ver = "Android";
		int apilevel = Build.VERSION.SDK_INT;
		// Maps each exact API level from 15 to 23 to a fixed label; levels below 15 return plain
		// "Android", and anything above 23 returns "Android 6.0+".
		if (apilevel == 15)
			sdk_ver = "Android 4.0.3";
		else if (apilevel == 16)
			sdk_ver = "Android 4.1.2";
		else if (apilevel == 17)
			sdk_ver = "Android 4.2.2";
		else if (apilevel == 18)
			sdk_ver = "Android 4.3.1";
		else if (apilevel == 19)
			sdk_ver = "Android 4.4.2";
		else if (apilevel == 20)
			sdk_ver = "Android 4.4W.2";
		else if (apilevel == 21)
			sdk_ver = "Android 5.0.1";
		else if (apilevel == 22)
			sdk_ver = "Android 5.1.1";
		else if (apilevel == 23)
			sdk_ver = "Android 6.0";
		else if (apilevel > 23)
			sdk_ver = "Android 6.0+";
		return sdk_ver;
	}

	public static String transMapToString(Map map) {
		Map.Entry entry;
		StringBuffer sb = new StringBuffer();
		for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
			entry = (Map.Entry) iterator.next();

			// Example: a map of a=1 and b=null becomes "a'1^b'", with entries in the map's
			// iteration order and no caret after the last one.
			sb.append(entry.getKey().toString())
					.append("'")
					.append(null == entry.getValue() ? "" : entry.getValue()
							.toString())
					.append(iterator.hasNext() ? "^" : "");
		}

		return sb.toString();
	}

	public static Map transStringToMap(String mapString) {
		Map map = new HashMap();
		java.util.StringTokenizer items;
		// StringTokenizer skips empty tokens, so "b'" gives only the key and maps b to null, which
		// makes null and empty values both come back as null.
		for (StringTokenizer entrys = new StringTokenizer(mapString, "^"); entrys
				.hasMoreTokens(); map.put(items.nextToken(),
				items.hasMoreTokens() ? ((Object) (items.nextToken())) : null))
			items = new StringTokenizer(entrys.nextToken(), "'");

		return map;
	}

	public static int clearCacheFolder(File cacheFile, long timeline) {
		int deletedFiles = 0;
		if (cacheFile != null && cacheFile.isDirectory()) {
			try {
				for (File child : cacheFile.listFiles()) {
					if (child.isDirectory())
						deletedFiles += clearCacheFolder(child, timeline);
					// Children are cleared first, so a subfolder is deleted only when it is empty
					// and older than the timeline; both files and folders are counted.
					if (child.lastModified() < timeline && child.delete())
						deletedFiles++;
				}
			} catch (Exception e) {
				// If listFiles returns null, the loop throws, and the count gathered so far is
				// returned.
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	public static int convertDIP2PX(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half away from zero: 3 dip at density 1.5 gives 4.5 + 0.5 = 5, and -3 dip gives
		// -4.5 - 0.5 = -5.
		return (int) (dip * scale + 0.5F * (dip < 0.0F ? -1 : 1));
	}

	/**
	 * 把时间戳转换为指定格式的字符串
	 * 
	 * @param time
	 *            传入的时间
	 * @return 指定格式的字符串
	 */
	public static String getStrTime(String time) {
		String res = null;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy年MM月dd日  HH:mm");
			// The input must be decimal epoch milliseconds; non-numeric text is printed and null
			// is returned. Formatting uses the device's default time zone.
			long lt = new Long(time);
			Date date = new Date(lt);
			res = simpleDateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static class NoUnderlineSpan extends UnderlineSpan {

		@Override
		public void updateDrawState(TextPaint tp) {
			// Keeps the link color but turns off the underline that UnderlineSpan would draw.
			tp.setColor(tp.linkColor);
			tp.setUnderlineText(false);
		}

	}
}
