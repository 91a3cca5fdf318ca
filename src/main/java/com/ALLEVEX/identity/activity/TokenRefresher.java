/*
 * Makes sure ResetPasswordActivity has a usable token before it calls resetPassword. When the
 * stored timestamp has expired it fetches a new token; otherwise it reads the cached one from
 * SharedPreferences. If the refresh fails, it dismisses the dialog and shows the returned text as
 * a toast.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

class TokenRefresher implements Runnable {
    final ResetPasswordActivity activity;

    TokenRefresher(ResetPasswordActivity resetPasswordActivity) {
        this.activity = resetPasswordActivity;
    }

    @Override
    public void run() {
        if (GetNewToken.timeStampIsExpired(activity.getApplicationContext())) {
            String token = GetNewToken.getToken(activity.getApplicationContext(), activity.phone);
            // A successful reply contains a comma, and its first part is the token; for example,
            // "abc,99" gives "abc". A reply without a comma is treated as an error message.
            if (token.contains(",")) {
                activity.token = token.split(",")[0];
                activity.resetPassword();
            } else {
                activity.dismissProgressDialog();
                activity.runOnUiThread(new TokenErrorToast(this, token));
            }
        } else {
            // While the timestamp is valid, the token comes from the config-mapped "cur_token"
            // preference, defaulting to an empty string.
            activity.token = SharedPrefsUtils.getValue(activity.getApplicationContext(),
                    Config.getInstance().getConfigValue("cur_token"), "");
            activity.resetPassword();
        }
    }
}
