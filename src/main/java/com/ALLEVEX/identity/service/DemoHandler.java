/*
 * Turns message codes into static HomeActivity UI updates, running them on the Looper of the
 * thread that created the handler.
 */
package com.ALLEVEX.identity.service;

import android.os.Handler;
import android.os.Message;

import com.ALLEVEX.identity.activity.HomeActivity;

class DemoHandler extends Handler {
    final DemoIntentService service;

    DemoHandler(DemoIntentService pService){
        super();
        this.service = pService;
    }

    @Override
    public void handleMessage(Message msg) {//处理UI更新
        // Code 1 shows a new message and code 2 refreshes the home fragment; any other code is
        // dropped.
        switch (msg.what) {
            case 1:
                HomeActivity.showNewMessage();
                break;
            case 2:
                HomeActivity.refreshHomeFragment();
                break;
            default:
                break;
        }
    }
};
