/*
 * Background service that keeps the stored account logged in. onCreate registers a
 * ConnectivityReceiver and onStartCommand loads the saved login name and password. The receiver
 * calls startLogin on each connectivity change or login-action broadcast, and startLogin hands a
 * LoginRunnable to the thread pool. The static loggingIn flag allows one attempt at a time;
 * LoginRunnable clears it and either stops the service, shows a dialog that leads back to the
 * login screen, or broadcasts a retry.
 */
package com.ALLEVEX.identity.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.view.WindowManager;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;

public class LoginService extends Service{
    /**
     * Static, so it is shared by every instance in the process. It is set by startLogin and
     * cleared by LoginRunnable when an attempt ends.
     */
    static boolean loggingIn = false;
    private static String statusKey = "cur_status";
    static String ipPortKey = "ip_port";
    static String loginPath = "login";
    static String curIdKey = "cur_id";
    static String curPwKey = "cur_pw";
    static String curUserIdKey = "cur_userId";
    /**
     * Used both in the receiver's filter and by LoginRunnable's retry broadcast.
     */
    static String loginAction = "login";
    private static final String TAG = "tag";

    //用户登录相关
    String loginName;
    /**
     * Both credentials are read by LoginRunnable when it builds the request.
     */
    String password;

    NetworkInfo networkInfo;
    ConnectivityManager connectivityManager;
    private AlertDialog dialog = null;

    private BroadcastReceiver receiver = new ConnectivityReceiver(this);

    public static void setLoggingIn() {
        loggingIn = true;
    }

    public LoginService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(loginAction);
        // RECEIVER_NOT_EXPORTED keeps other apps from sending the login action. Protected system
        // broadcasts such as the connectivity change are still delivered.
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Credentials are re-read on every start; when nothing is stored, each falls back to an
        // empty string.
        loginName = SharedPrefsUtils.getValue(LoginService.this, Config.getInstance().getConfigValue(curIdKey), "");
        password = SharedPrefsUtils.getValue(LoginService.this, Config.getInstance().getConfigValue(curPwKey), "");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; the receiver must not outlive the service.
        unregisterReceiver(receiver);
    }

    final void showPasswordChangedDialog() {
        // An application context plus the overlay window type lets the dialog appear with no
        // activity in front. Showing an overlay needs the user's overlay permission.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getApplicationContext());
        builder.setTitle("安全提示");
        builder.setMessage("您的账号密码异常修改，请重新登录 或修改密码");
        builder.setNegativeButton("OK", new DialogClickListener(this));
        dialog = builder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
    }
    /**
     * Checks and sets the flag before queuing work, so broadcasts that arrive during an attempt
     * are dropped rather than starting parallel logins.
     */
    final void startLogin() {
        if(!this.loggingIn) {
            setLoggingIn();
            ThreadPoolUtils.execute(new LoginRunnable(this));
        }
    }
}
