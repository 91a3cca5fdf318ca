/*
 * Makes sure IdentifyActivity has a token before recognizeFromServer runs. When the timestamp has
 * expired, a new token is fetched for phoneNumber and its part before the first comma is stored.
 * Otherwise the existing token field is used unchanged.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.GetNewToken;

class TokenRefreshTask implements Runnable {
    final IdentifyActivity activity;

    TokenRefreshTask(IdentifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (GetNewToken.timeStampIsExpired(this.activity.getApplicationContext())) {
            String response = GetNewToken.getToken(this.activity.getApplicationContext(), this.activity.phoneNumber);
            if (response.contains(",")) {
                this.activity.token = response.split(",")[0];
                this.activity.recognizeFromServer();
            } else {
                // On a reply without a comma, the progress dialog is closed and the reply itself
                // is shown as a toast on the UI thread.
                this.activity.dismissProgressDialog();
                this.activity.runOnUiThread(new ShowTokenToast(this, response));
            }
        } else {
            this.activity.recognizeFromServer();
        }
    }
}
