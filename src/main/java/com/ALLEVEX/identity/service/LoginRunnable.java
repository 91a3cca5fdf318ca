/*
 * Runs one background login attempt for LoginService. It posts the stored login name and password
 * as JSON and branches on the response's errorCode. On "0" it saves the id, password and user id
 * to shared preferences, rebuilds the cached User from the "result" object and stops the service.
 * On "1004" it shows the password-changed dialog on the main thread. On any other code or
 * exception it broadcasts the login action so ConnectivityReceiver can retry. Every branch clears
 * service.loggingIn so that later startLogin calls are accepted again.
 */
package com.ALLEVEX.identity.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.IdCardUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.model.User;

import org.json.JSONObject;

class LoginRunnable implements Runnable {
    final LoginService service;

    LoginRunnable(LoginService pService) {
        this.service = pService;
    }

    @Override
    public void run() {
        try {
            // The configured address value and the configured login path are joined directly, with
            // no separator added between them.
            String url = Config.getInstance().getConfigValue(service.ipPortKey) + Config.getInstance().getConfigValue(service.loginPath);
            JSONObject data = new JSONObject();
            data.put("loginName", service.loginName);
            data.put("password", service.password);
            JSONObject result = JsonUtils.postJSON(url, data);
            // errorCode is compared as text, so a numeric 0 and the string "0" both count as
            // success.
            if (result.get("errorCode").toString().equals("0")) {
                JSONObject user = result.getJSONObject("result");
                SharedPrefsUtils.putValue(service, Config.getInstance().getConfigValue(service.curIdKey), user.getString("mobileNumber"));
                SharedPrefsUtils.putValue(service, Config.getInstance().getConfigValue(service.curPwKey), service.password);
                SharedPrefsUtils.putValue(service, Config.getInstance().getConfigValue(service.curUserIdKey), user.getString("userId"));
                // Users are cached under their mobile number. An existing entry is reused, so
                // fields not set below keep their stored values; otherwise a fresh User is
                // created.
                User u = (User) SharedPrefsUtils.getObject(service, user.getString("mobileNumber"));
                if (u == null)
                    u = new User();
                u.deactivate();
                u.setNation(user.getString("realName"));//名字
                u.setPhone(user.getString("mobileNumber"));//电话
                u.setRealName(user.getString("identityCardNumber"));
                // Each flag is true only for an exact "Y"; any other value, including "y", gives
                // false.
                u.setEmailBound(user.getString("isEducationAuthenticated").equals("Y") ? true : false);//学历是否认证
                u.setPhoneBound(user.getString("isMobileAuthenticated").equals("Y") ? true : false);//手机号是否认证
                u.setBankBound(user.getString("isIdentityCardAuthenticated").equals("Y") ? true : false);
                u.setLocked(user.getString("isEmailAuthenticated").equals("Y") ? true : false);
                u.setAvatar(service.password);//存密码
                u.setUserId(user.getString("idCardAuthenticateLastNumber"));//身份证后四位
                u.setNickname(user.getString("identityNumber"));
                u.setProvince(user.getString("schoolName"));//学校名
                u.setCity(user.getString("email"));//邮箱
                u.setAddress(user.getString("nickname"));
                // Gender is computed from the value stored by setRealName above
                // (identityCardNumber), so this line must stay after that call.
                u.setGender(IdCardUtils.getGenderByIdCard(u.getRealName()));
                // Saving under the phone number is what lets the lookup above find this entry on
                // the next login.
                SharedPrefsUtils.putObject(service, u.getPhone(), u);
                service.loggingIn = false;
                service.stopSelf();
            } else if (result.get("errorCode").toString().equals("1004")) {
                service.loggingIn = false;
                // This runnable runs on a pool thread, but the dialog has to be built and shown on
                // the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        service.showPasswordChangedDialog();
                    }
                });
            } else {
                // The broadcast is caught by ConnectivityReceiver, which calls startLogin again if
                // a network is connected, so failures keep retrying while online.
                service.loggingIn = false;
                Intent dIntent = new Intent();
                dIntent.setAction(service.loginAction);
                service.sendBroadcast(dIntent);
            }
        } catch (Exception e) {
            // Any exception, such as a missing JSON key, is handled the same way as a rejected
            // login.
            service.loggingIn = false;
            Intent dIntent = new Intent();
            dIntent.setAction(service.loginAction);
            service.sendBroadcast(dIntent);
        }
    }
}
