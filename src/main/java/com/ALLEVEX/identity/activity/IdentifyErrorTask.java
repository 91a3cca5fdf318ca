/*
 * Shows the server's errorMessage from a rejected identification response on the UI thread.
 */
package com.ALLEVEX.identity.activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学历认证错误提示任务
 */
class IdentifyErrorTask implements Runnable {

	/**
	 * 错误提示
	 */
	private String errorMessage;

	/**
	 * 父级
	 */
	final IdentifyTask parent;

	/**
	 * The field is read here on the worker thread, so a response without errorMessage throws
	 * inside IdentifyTask's try block and ends in the generic failure toast.
	 */
	IdentifyErrorTask(IdentifyTask it, JSONObject jo)
			throws JSONException {
		parent = it;
		errorMessage = jo.getString("errorMessage");
	}

	@Override
	public void run() {
		parent.activity.showErrorMessage(errorMessage);
	}
}
