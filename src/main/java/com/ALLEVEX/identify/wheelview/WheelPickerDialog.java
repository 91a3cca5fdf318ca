package com.ALLEVEX.identify.wheelview;

/**
 * Callback of the wheel picker dialog.
 */
public class WheelPickerDialog {

	public interface OnValueSelectedListener {
		/** Called with the item shown on the wheel when the user confirms. */
		void onValueSelected(String value);
	}
}
