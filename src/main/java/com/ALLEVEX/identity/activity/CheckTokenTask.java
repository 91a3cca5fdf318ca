/*
 * Gets a token for the census check off the UI thread and then calls checkSchoolCensus; if
 * fetching fails, it posts an error toast to the UI thread instead.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

class CheckTokenTask implements Runnable {
    final IdentifySchoolCensusActivity activity;

    CheckTokenTask(IdentifySchoolCensusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String resp;
        // When the timestamp has expired a new token is fetched; otherwise the stored token is
        // read from shared preferences under the key Config gives for cur_token, with "" as the
        // default.
        if (GetNewToken.timeStampIsExpired(this.activity.appContext)) {
            resp = GetNewToken.getToken(this.activity.appContext, this.activity.userId);
            // A reply with a comma carries the token before the first comma, e.g. "abc,123" yields
            // "abc"; any other reply is shown as the error text.
            if (resp.contains(",")) {
                this.activity.token = resp.split(",")[0];
                this.activity.checkSchoolCensus();
            } else {
                this.activity.runOnUiThread(new ShowTokenErrorToast(this, resp));
            }
        } else {
            this.activity.token = SharedPrefsUtils.getValue(this.activity.appContext, Config.getInstance().getConfigValue("cur_token"), "");
            this.activity.checkSchoolCensus();
        }
    }
}
