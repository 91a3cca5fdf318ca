/*
 * Shows the errorMessage from a rejected order response as a toast at the top.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单错误提示任务
 */
class SubmitErrorToastTask implements Runnable {

	/**
	 * 错误消息
	 */
	private String errorMessage;

	/**
	 * 父级
	 */
	final SubmitOrderTask parent;

	/**
	 * Reads the message on SubmitOrderTask's thread. A missing errorMessage key therefore throws
	 * inside its try and leads to SubmitFailToastTask.
	 */
	SubmitErrorToastTask(SubmitOrderTask submitOrderTask,
			JSONObject jo) throws JSONException {
		this.parent = submitOrderTask;
		errorMessage = jo.getString("errorMessage");
	}

	@Override
	public void run() {
		Toast toast = ScaleToast.makeText(parent.activity,
				errorMessage, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}
}
