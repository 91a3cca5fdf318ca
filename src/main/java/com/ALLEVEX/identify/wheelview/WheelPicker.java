package com.ALLEVEX.identify.wheelview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * A dialog with one wheel of items. show() opens it and initWheel() puts the items on the wheel;
 * "确定" hands the item on the wheel to the OnValueSelectedListener.
 */
public class WheelPicker {

	private final Activity activity;
	private String title;
	private String[] items;
	private WheelPickerDialog.OnValueSelectedListener listener;
	private AlertDialog dialog;
	private NumberPicker wheel;

	public WheelPicker(Activity activity) {
		this.activity = activity;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	public void setOnValueSelectedListener(WheelPickerDialog.OnValueSelectedListener listener) {
		this.listener = listener;
	}

	public void show() {
		wheel = new NumberPicker(activity);
		wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		dialog = new AlertDialog.Builder(activity).setTitle(title).setView(wheel)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null && items != null && items.length > 0) {
							listener.onValueSelected(items[wheel.getValue()]);
						}
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	/** Puts the items on the wheel of the dialog shown; without a shown dialog or items, nothing. */
	public void initWheel() {
		if (wheel == null || items == null || items.length == 0) {
			return;
		}
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(items.length - 1);
		wheel.setDisplayedValues(items);
		wheel.setValue(0);
		wheel.setWrapSelectorWheel(false);
	}
}
