/*
 * Downloads the version file from the configured server address and stores the raw response text
 * in SharedPreferences under the key configured as "version_xml".
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

class VersionXmlFetchRunnable implements Runnable {

    final RegisterDisputeSuccessActivity activity;

    VersionXmlFetchRunnable(RegisterDisputeSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Every exception is swallowed, so a failed download or write leaves the previously stored
        // value as it was and shows nothing to the user.
        try {
            String res = JsonUtils.getFile(
                    Config.getInstance().getConfigValue(RegisterDisputeSuccessActivity.IP_PORT_KEY) +
                    Config.getInstance().getConfigValue(RegisterDisputeSuccessActivity.VERSION_KEY));
            SharedPrefsUtils.putValue(activity, Config.getInstance().getConfigValue("version_xml"), res);
        } catch (Exception ignore) {
        }
    }
}
