/*
 * An EditText with a clear icon at its right end. The icon is shown when non-blank text is entered
 * or when the field gains focus with text, and hidden when the text is blank or focus leaves. A
 * tap released over the icon empties the field. Both the text watcher and focus changes toggle the
 * right compound drawable. The overridden setCompoundDrawables keeps the last non-null right
 * drawable in clearIcon, so hiding the icon does not lose it. hasText carries the text state from
 * the watcher to the focus handler.
 */
package com.ALLEVEX.identity.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** 普通的EditText 带清除功能再获得焦点、有文本 */
public class MyEditText extends EditText {
	/** 清除按钮的图标 */
	Drawable clearIcon;
	/** 清除按钮的边界 */
	Rect iconBounds;
	public boolean hasText = false;// 标记编辑框是否有文字

	public MyEditText(Context context) {
		super(context);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		updateClearIcon();
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				updateClearIcon();


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/** 更新删除按钮的图标 判断编辑框是否有文字 */
	final void updateClearIcon() {
		// Whitespace-only text counts as empty, so text of just spaces hides the icon and sets
		// hasText to false.
		if (getText().toString().trim().length() == 0) {
			setCompoundDrawables(null, null, null, null);
			hasText = false;
		} else {
			setCompoundDrawables(null, null, clearIcon, null);
			hasText = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Once clearIcon is null, the guard in onTouchEvent stops any further clearing after
		// detachment.
		clearIcon = null;
		iconBounds = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
			iconBounds = clearIcon.getBounds();

			int x = (int) event.getX();
			// check if the touch event was inside the delete icon's bounds

			if (x > getWidth() - getPaddingRight()
					- clearIcon.getBounds().width()) {
				setText("");
				// Turning the release into a cancel stops super from treating the clearing tap as
				// a click. For example, with width 400, right padding 10 and an icon 40 wide, any
				// x above 350 clears the text.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.onTouchEvent(event);
	}

	// Remembers the right drawable as the clear icon
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {

		if (right != null)
			clearIcon = right;
		super.setCompoundDrawables(left, top, right, bottom);
	}

	@Override
	protected void onFocusChanged(boolean hasFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
		if (hasFocus && hasText)
			setCompoundDrawables(null, null, clearIcon, null);
		else
			setCompoundDrawables(null, null, null, null);
	}

}
