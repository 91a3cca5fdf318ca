/*
 * An EditText that draws one underline along its bottom in the edit colour, using a stroke paint
 * built once in the constructor.
 */
package com.ALLEVEX.identity.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ALLEVEX.identity.R;

@SuppressLint("ResourceAsColor")
public class LineEditText extends EditText {
	private Paint linePaint;

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 创建画笔
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(context.getResources().getColor(R.color.edit));
	}

	@Override
	public void onDraw(Canvas canvas) {
		// super runs first so the line is painted over the text; the line sits one pixel above the
		// bottom edge and stops 5 px short of the right edge.
		super.onDraw(canvas);
		// 画线
		// x0开始的x轴坐标 y0开始的y轴坐标 x1结束的x轴坐标 y1结束的y轴坐标
		canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 5,
				this.getHeight() - 1, linePaint);
	}
}
