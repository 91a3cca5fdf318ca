/*
 * Runs off the UI thread to fetch the version file from the configured server. It caches the raw
 * text in preferences, and asks updateManager whether it describes an update. The result goes into
 * hasUpdate. Success or failure is then handed to a UI-thread task.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

/**
 * 更新检测任务
 */
class VersionCheckTask implements Runnable {

	/**
	 * 持有的Activity
	 */
	final AboutActivity activity;

	VersionCheckTask(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			String xml = JsonUtils.getFile(Config.getInstance().getConfigValue(
					"ip_port")
					+ Config.getInstance().getConfigValue("version"));
			// The response is cached before checkVersion runs, so it is stored even if checking
			// fails.
			SharedPrefsUtils.putValue(activity.appContext, Config.getInstance()
					.getConfigValue("version_xml"), xml);
			activity.hasUpdate = activity.updateManager
					.checkVersion(xml);
			activity.runOnUiThread(new EnableButtonTask(this));

		} catch (Exception e) {
			// Any fetch, cache or check failure goes to VersionCheckFailedTask, and
			// EnableButtonTask is not run.
			activity
					.runOnUiThread(new VersionCheckFailedTask(this));
		}
	}
}
