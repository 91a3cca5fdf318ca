/*
 * A compound row that inflates its icon, type and status views into itself and fills them from the
 * verifyItemLinearLayout XML attributes. Code can change the status text and colour later.
 * initViews has to run before readAttributes, because readAttributes writes into the inflated
 * views.
 */
package com.ALLEVEX.identity.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ALLEVEX.identity.R;

public class MyVerifyItemLinearLayout extends LinearLayout {

	private Drawable iconDrawable;

	private String typeName;

	private String statusName;

	private ImageView imageView;
	private TextView typeView, statusView;

	@SuppressLint("NewApi")
	public MyVerifyItemLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
		readAttributes(context, attrs);
	}

	/**
	 * Chains to the three-argument constructor with defStyle 0, as the single-argument constructor
	 * does with null attributes, so every path inflates the views and reads attributes once.
	 */
	public MyVerifyItemLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyVerifyItemLinearLayout(Context context) {
		this(context, null, 0);
	}

	private void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.verify_item_ll, this, true);
		imageView = (ImageView) v.findViewById(R.id.iv_verify_imageview);
		typeView = (TextView) v.findViewById(R.id.tv_verify_type);
		statusView = (TextView) v.findViewById(R.id.tv_verifyy_status);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// 从attr中获取自定义属性集合 verifyItemLinearLayout 的值
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.verifyItemLinearLayout);
		if (array != null) {
			// 属性下标: 0 图标, 1 类型, 2 状态, 3 状态颜色
			statusName = array
					.getString(2);
			typeName = array
					.getString(1);
			iconDrawable = array
					.getDrawable(0);
			// This default is used unless a colour attribute is given, including when attrs is
			// null.
			int defaultColor = 0xFFFA7D81;
			int statusColor = array
					.getColor(
							3,
							defaultColor);
			// A missing text or icon attribute leaves whatever the inflated layout already shows.
			// The status colour is applied in every case, falling back to the default.
			if(statusName!=null)
			 statusView.setText(statusName);
			statusView.setTextColor(statusColor);
			
			if(typeName!=null)
			typeView.setText(typeName);
			
			if(iconDrawable!=null)
			 imageView.setImageDrawable(iconDrawable); // 设置显示的图片
		}
		array.recycle();

	}

	public void setStatus(String statusText){
		statusView.setText(statusText);
	}
	
	/**
	 * Reads back whichever status text is currently shown, whether it came from XML or from
	 * setStatus.
	 */
	public String getStatus(){
		return statusView.getText().toString();
	}
	public void setStatusColor(int color){
		statusView.setTextColor(color);
	}
}
