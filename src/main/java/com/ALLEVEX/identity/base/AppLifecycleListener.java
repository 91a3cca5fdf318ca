/*
 * Tracks how many activities are started and not yet stopped, using BaseApplication.activityCount
 * as the shared counter. It adds one on each start and subtracts one on each stop; every other
 * callback is empty.
 */
package com.ALLEVEX.identity.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/* 统计前台的 Activity 数 */
class AppLifecycleListener implements Application.ActivityLifecycleCallbacks {

	private final BaseApplication application;

	AppLifecycleListener(BaseApplication application) {
		this.application = application;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Each start is paired with a stop for the same activity, so the count falls back to 0
		// once the last started activity has stopped.
		application.activityCount++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		application.activityCount--;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
