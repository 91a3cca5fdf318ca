/*
 * Reacts to system connectivity changes and to the service's own login-action broadcast by
 * refreshing the owning LoginService's network fields and, once a network is connected, asking it
 * to start a login. The connectivityManager and networkInfo it reads are written back onto the
 * service.
 */
package com.ALLEVEX.identity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

class ConnectivityReceiver extends BroadcastReceiver {
    final LoginService service;

    ConnectivityReceiver(LoginService pService){
        this.service = pService;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The login action is also what LoginRunnable broadcasts after a failed attempt, so a
        // failure leads to another attempt whenever a network is connected.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) || action.equals(service.loginAction)) {

            Log.d("tag", "网络状态已经改变");

            service.connectivityManager = (ConnectivityManager) service
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (service.connectivityManager != null) {
                service.networkInfo = service.connectivityManager
                        .getActiveNetworkInfo();
                if (service.networkInfo != null && service.networkInfo.isConnected()) {
                    if (service.networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        // startLogin ignores this call while a login is already running, so
                        // repeated broadcasts do not stack attempts.
                        service.startLogin();
                    }
                }
            }

        }
    }
}
