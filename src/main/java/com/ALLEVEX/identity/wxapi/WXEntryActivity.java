/*
 * Handles WeChat requests that arrive through ShareSDK's WeChat handler activity. A request to get
 * a message from this app only launches the app's launcher activity. A request to show a message
 * displays an app-extension object's extra info as a short toast.
 */
package com.ALLEVEX.identity.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.ALLEVEX.identity.widget.ScaleToast;

public class WXEntryActivity extends WechatHandlerActivity {

	/**
	 * 处理微信发出的向第三方应用请求app message
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// 启动本应用的入口Activity
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}

	/**
	 * 处理微信向第三方应用发起的消息
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Only app-extension media carry extInfo; null messages and other media types are ignored.
		if(msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;ScaleToast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
