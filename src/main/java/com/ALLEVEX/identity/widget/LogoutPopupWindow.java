/*
 * A full-width popup whose content view comes from either constructor but is only installed and
 * styled when setupPopup is called, so that call must come before the window is shown. Once set
 * up, the popup is focusable, animates with the bottom style and has a fully transparent
 * background. It dismisses itself when a touch is released inside the content's measured height.
 */
package com.ALLEVEX.identity.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ALLEVEX.identity.R;

public class LogoutPopupWindow extends PopupWindow {

	private RelativeLayout rootLayout;
	private RelativeLayout innerLayout;
	View contentView;
	
	public LogoutPopupWindow(Activity context,
			android.view.View.OnClickListener clickListener, View contentView) {
		super(context);
		 this.contentView = contentView;
	}

	public LogoutPopupWindow(Context context, View.OnClickListener clickListener,
			View contentView) {
		super(context);
		 this.contentView = contentView;
	}

	public void setupPopup() {
		this.setContentView(contentView);

		// 设置PopupWindow的窗口的大小
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow是否能响应外部点击事件
		this.setFocusable(true);
		// 动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0));
		
		// Every touch is consumed by returning true, but only an ACTION_UP with y below the
		// measured height dismisses. For example, with a height of 300, a release at y 120
		// dismisses and a release at y 320 does not.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				  int height = contentView.getMeasuredHeight();                    
				  int y=(int) event.getY();                    
				  if(event.getAction()==MotionEvent.ACTION_UP) 
				  {                    
				      if(y<height)
				      {                    
				            dismiss();                    
				      }                    
				  }                    
				  return true;    
			}
		});

		
		
	}
}
