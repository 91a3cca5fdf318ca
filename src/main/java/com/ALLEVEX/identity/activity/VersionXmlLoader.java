/*
 * Downloads the file at the configured host prefix plus version path and stores its raw text in
 * shared preferences under the key configured as version_xml.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

class VersionXmlLoader implements Runnable {
    final MyLoginActivity activity;
    
     VersionXmlLoader(MyLoginActivity myLoginActivity) {
        this.activity = myLoginActivity;
    }
    
    public void run() {
         try {
         String url = Config.getInstance().getConfigValue(MyLoginActivity.ipPortKey);
         String url_content = new StringBuilder(String.valueOf(url)).append(Config.getInstance().getConfigValue(MyLoginActivity.versionKey)).toString();
         // If the download throws, nothing is written and the earlier stored content stays.
         String content = JsonUtils.getFile(url_content);
         SharedPrefsUtils.putValue(activity,Config.getInstance().getConfigValue("version_xml"),content);
        }catch(Exception error){
        }
    }
}
