/*
 * A ViewGroup that reveals text one character at a time. animateText schedules each character's
 * TextView to be added after a growing delay. onLayout places the children left to right and
 * starts a new row at each space character after the first child.
 */
package com.ALLEVEX.identity.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

public class CTextView extends ViewGroup {
	private Context context;
	/**
	 * Set for each child inside onLayout: 1 means the child starts a new row.
	 */
	private int lineIndex;
	public CTextView(Context context) {
		super(context);
		this.context = context;
	}

	public CTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	// 逐字添加TextView，每个字延迟delay毫秒后带动画显示
	public void animateText(String text, final Animation animation, int delay) {
		if ((text == null) || (text.isEmpty())) {
			return;
		}
		// Accumulated delay: with delay 100, "abc" shows its characters at 0, 100 and 200 ms.
		int j = 0;
		char[] chars = text.toCharArray();
		int k = chars.length;
		int i = 0;
		while (i < k) {
			char c = chars[i];
			final TextView tv = new TextView(this.context);
			tv.setText(String.valueOf(c));
			tv.setTextSize(20.0F);
			tv.setTextColor(Color.BLACK);
			// Each Handler binds to the calling thread's Looper, so animateText must be called on
			// a thread that has one; addView then runs on that thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					addView(tv);
					tv.setAnimation(animation);
				}
			}, j);
			j += delay;
			i += 1;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured first so their measured sizes are ready for onLayout.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	// 空格字符之后换行
	@Override
	protected void onLayout(boolean changed, int l,
			int t, int r, int b) {
		int m = getChildCount();
		int j = 0;
		int x = 0;
		int i = 0;
		while (i < m) {
			TextView tv = (TextView) getChildAt(i);
			// The space itself starts the new row at x = 0 and takes up width there.
			if ((i > 0) && (tv.getText().toString().equals(" "))) {
				lineIndex = 1;
			} else {
				lineIndex = 0;
			}
			int height = tv.getMeasuredHeight();
			int width = tv.getMeasuredWidth();
			int k = j;
			if (lineIndex == 1) {
				k = j + 1;
				x = 0;
			}
			// Rows use each child's own height: with height 30, row k = 1 spans 30 to 60.
			tv.layout(x, height * k, width + x, height
					* (k + 1));
			x += width;
			j = k;
			i += 1;
		}
	}
	
	 private int measureWidth(int measureSpec) {
		    int mode = View.MeasureSpec.getMode(measureSpec);
		    int size = View.MeasureSpec.getSize(measureSpec);
		    switch (mode)
		    {
		    // -2147483648 is MeasureSpec.AT_MOST and 1073741824 is EXACTLY, so both take the
		    // offered size; UNSPECIFIED falls through with size 0.
		    default: 
		      size = 0;
		    case -2147483648: 
		    case 1073741824: 
		      return size;
		    }
		  }
	private int measureHeight(int measureSpec)
	{
		int mode = View.MeasureSpec.getMode(measureSpec);
		int size = View.MeasureSpec.getSize(measureSpec);
		switch (mode)
		{
		default: 
			size = 0;
		case -2147483648: 
		case 1073741824: 
			return size;
		}
	}
}
