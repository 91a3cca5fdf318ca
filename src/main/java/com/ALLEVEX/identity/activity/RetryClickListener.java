/*
 * Retry button on the identification dialog.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

import com.ALLEVEX.identity.Utils.HttpClientUtils;

/**
 * 重试点击事件
 */
class RetryClickListener implements View.OnClickListener {

	/**
	 * 持有的Activity
	 */
	final EduIdentifyActivity activity;

	RetryClickListener(EduIdentifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.retryDialog.cancel();
        // The dialog is closed either way. A new identification starts only when HttpClientUtils
        // reports a connection.
        if(HttpClientUtils.isConnect(activity)){
            activity.startIdentify();
        }
	}

}
