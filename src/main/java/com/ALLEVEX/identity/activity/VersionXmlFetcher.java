/*
 * Downloads the version file from the configured server address and version path and stores its
 * text in SharedPreferences under the config-mapped "version_xml" key.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

class VersionXmlFetcher implements Runnable {
    final RegisterSuccessActivity activity;

    VersionXmlFetcher(RegisterSuccessActivity registerSuccessActivity) {
        activity = registerSuccessActivity;
    }

    @Override
    public void run() {
        try {
            String versionUrl = Config.getInstance().getConfigValue(
                    RegisterSuccessActivity.ipPortKey) + Config.getInstance().getConfigValue(
                    RegisterSuccessActivity.versionKey);

            // If getFile or the config lookup throws, the exception is ignored and the earlier
            // stored value is left as it was.
            String versionXml = JsonUtils.getFile(versionUrl);
            SharedPrefsUtils.putValue(
                    activity, Config.getInstance().getConfigValue("version_xml"), versionXml);
        } catch (Exception ignored) {
        }
    }
}
