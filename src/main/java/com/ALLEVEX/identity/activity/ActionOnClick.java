/*
 * Forwards a click on its view to togglePasswordVisibility on the login activity.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class ActionOnClick implements View.OnClickListener {
    final MyLoginActivity activity;

    ActionOnClick(MyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.togglePasswordVisibility();
    }
}
