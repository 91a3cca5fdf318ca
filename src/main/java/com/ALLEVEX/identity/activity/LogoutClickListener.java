package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.view.View;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.UpdateManager;
import com.ALLEVEX.identity.fragment.HomeFragment;
import com.ALLEVEX.identity.service.LoginService;

class LogoutClickListener implements View.OnClickListener {
    final BasicSetActivity activity;

    LogoutClickListener(BasicSetActivity basicSetActivity) {
        this.activity = basicSetActivity;
    }

    public void onClick(View v) {
        activity.logoutPopup.dismiss();
        activity.logoutPopup = null;
        // Only logoutCurrentID logs out. Other views just close the popup.
        switch (v.getId()) {
            case R.id.logoutCurrentID:
                // Clears the login flag, stops the background re-login, clears the home fragment
                // and tab state, the update-prompt setting and the stored password, so the next
                // start is logged out on the first tab.
                SharedPrefsUtils.putValue(activity.getApplicationContext(), "is_login", false);
                activity.stopService(new Intent(activity, LoginService.class));
                HomeFragment.viewCreated = false;
                UpdateManager um = new UpdateManager(activity);
                um.setSkipPrompt(false);
                HomeActivity.currentTab = 0;
                SharedPrefsUtils.putValue(activity, BasicSetActivity.config.getConfigValue("cur_pw"), "");
                Intent intent = new Intent();
                intent.setClass(activity, MyLoginActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
                // Finishing this screen keeps Back on the login screen from returning here.
                activity.finish();
                break;
        }
    }
}
