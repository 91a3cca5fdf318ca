/*
 * Handles the button of the password-changed dialog: it opens MyLoginActivity with a reLogin extra
 * and stops the LoginService that showed the dialog.
 */
package com.ALLEVEX.identity.service;

import android.content.DialogInterface;
import android.content.Intent;


class DialogClickListener implements DialogInterface.OnClickListener {
    final LoginService service;

    DialogClickListener(LoginService pService){
        this.service = pService;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClassName(service, "com.ALLEVEX.identity.activity.MyLoginActivity");
        // NEW_TASK is needed because the start comes from a Service context rather than an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("reLogin","reLogin");
        service.startActivity(intent);
        service.stopSelf();
    }
}
