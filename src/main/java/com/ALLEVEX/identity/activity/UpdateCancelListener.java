/*
 * Dialog click handler that resets HomeFragment.viewCreated, calls setSkipPrompt(false) on a fresh
 * UpdateManager for this activity and sets HomeActivity.currentTab back to 0. It then dismisses
 * the dialog and finishes the activity.
 */
package com.ALLEVEX.identity.activity;

import android.content.DialogInterface;

import com.ALLEVEX.identity.Utils.UpdateManager;
import com.ALLEVEX.identity.fragment.HomeFragment;

class UpdateCancelListener implements DialogInterface.OnClickListener
{
     final MyLoginActivity activity;
    
     UpdateCancelListener(MyLoginActivity myLoginActivity) {
        this.activity = myLoginActivity;
    }
     
     public void onClick(DialogInterface dialog,int which)
     {
         HomeFragment.viewCreated = false;
         UpdateManager mUpdateManager = new UpdateManager(activity);
         boolean isCheck = false;
         mUpdateManager.setSkipPrompt(isCheck);
         HomeActivity.currentTab = 0;
         dialog.dismiss();
         activity.finish();
     }
}
