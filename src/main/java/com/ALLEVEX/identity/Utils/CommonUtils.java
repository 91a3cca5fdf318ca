/*
 * Throttles user actions through two static timestamps shared by every caller: a click within 800
 * ms of the last accepted click is rejected, and a code request is allowed only once 90 s have
 * passed since the recorded time.
 */
package com.ALLEVEX.identity.Utils;

public class CommonUtils {
	private static long lastClickTime ;
	private static long vertifyCodeTime ;
	
	/** 
	 * 防止多次点击，不做重复操作
	 */
	public static boolean isFastDoubleClick() {
			long time = System.currentTimeMillis();
			long timeD = time - lastClickTime;
			if ( 0 < timeD && timeD < 800) {
			    return true;
			}
			// Only accepted clicks move the timestamp, so clicks at 1000, 1500 and 2000 ms give
			// rejected, then accepted.
			lastClickTime = time;
			return false; 
	}

	/**
	 * isCanGetVertifiCode:(判断是否可以获取验证码). 
	 * @return
	 */
	public static boolean isFreeGetVertifyCode(){
		long currentTime = System.currentTimeMillis();
		if(currentTime - vertifyCodeTime > 90 * 1000){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * getVertifiCodeTime:(获取验证码时，记录获取验证码的时间点). 
	 * @param time
	 */
	public static void setVertifiCodeTime(long time){
		vertifyCodeTime = time;
	}
}
