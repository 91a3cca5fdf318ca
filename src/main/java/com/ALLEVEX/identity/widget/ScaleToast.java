/*
 * Makes a standard text toast and enlarges its message 1.2 times. The other three factory methods
 * only delegate to makeText.
 */
package com.ALLEVEX.identity.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/* 放大文字的 Toast：由 Toast.makeText 构造，所以之后仍可 setText */
public class ScaleToast {

	private static final float SCALE = 1.2f;

	public static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		View view = toast.getView();
		if (view != null) {
			TextView message = (TextView) view.findViewById(android.R.id.message);
			if (message != null)
				message.setTextSize(0, message.getTextSize() * SCALE);
		}
		return toast;
	}

	public static Toast makeToast(Context context, CharSequence text, int duration) {
		return makeText(context, text, duration);
	}

	public static Toast createToast(Context context, CharSequence text, int duration) {
		return makeText(context, text, duration);
	}

	public static Toast makeScaleToast(Context context, CharSequence text, int duration) {
		return makeText(context, text, duration);
	}
}
