package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.Certificate.Uploading;

/**
 * Click listener for verify center navigation.
 */
class HomeVerifyCenterClickListener implements View.OnClickListener {
    
    final HomeActivity activity;
    
    HomeVerifyCenterClickListener(HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("source", "home");
        // Reset the stored position to 0 before choosing a target.
        SharedPrefsUtils.putValue(activity, Config.getInstance().getConfigValue("vertify_position"), 0);
        
        // identityState 0 goes to the ID card upload with its title bundle and return marker.
        // State 2 goes to the verify center. Other states go to portrait identification unless it
        // is already done, and then to the verify center.
        if (activity.identityState == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "身份证");
            intent.putExtra("msg", bundle);
            intent.putExtra("backPrevious", "vertifyCenter");
            intent.setClass(activity, Uploading.class);
        } else if (activity.identityState == 2) {
            intent.setClass(activity, VerifyCenterActivity.class);
        } else if (!activity.agreed) {
            intent.setClass(activity, PortraitIdentifyActivity.class);
        } else {
            intent.setClass(activity, VerifyCenterActivity.class);
        }
        
        activity.markNavigating();
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        // The home activity is finished, so back does not return to it.
        activity.finish();
    }
}
