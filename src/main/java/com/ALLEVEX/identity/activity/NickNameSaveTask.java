/*
 * Posts the new nickname for the current user. On success it updates the locally stored User,
 * opens the settings screen chosen by rssSetMode and finishes the current one. It blocks on the
 * network call and sends every toast through runOnUiThread, and each toast gets the same view and
 * makes it clickable again. A nonzero errorCode posts NickNameErrorToast, and any exception posts
 * NickNameFailToast.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.view.View;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

import org.json.JSONObject;

class NickNameSaveTask implements Runnable {
  final NickNameSetActivity activity;
  private final View view;
    
    NickNameSaveTask(NickNameSetActivity nickNameSetActivity,View v) {
        this.activity = nickNameSetActivity;
        view = v;
    }
    
    public void run() {
         try {
             Intent intent = null;
             String url = Config.getInstance().getConfigValue(NickNameSetActivity.ipPortKey);
             String reset_url = new StringBuilder(String.valueOf(url)).append(Config.getInstance().getConfigValue(NickNameSetActivity.changeNicknameKey)).toString();
             JSONObject jsondata = new JSONObject();
             jsondata.put("userId", activity.curUserId);
             jsondata.put("nickname",activity.newNickname);
             JSONObject resetResult = JsonUtils.postJSON(reset_url, jsondata);
             if(resetResult.getString("errorCode").equals("0")){
              // With errorCode 0 but no result key, nothing further happens here.
              if(resetResult.has("result")){
                 if(activity.user != null){
                     // The nickname lives in the User address field, the same field LoginTask
                     // fills from nickname, and the User is rewritten under curId.
                     activity.user.setAddress(activity.newNickname);
                     SharedPrefsUtils.putObject(activity,activity.curId,activity.user);
                 }
                 intent = new Intent();
                 intent.setClass(activity,BasicSetActivity.class);
                 // rssSetMode replaces the default BasicSetActivity target with RssSetActivity.
                 if(activity.rssSetMode){
                 intent.setClass(activity,RssSetActivity.class);
                 }
                 activity.startActivity(intent);
                 activity.runOnUiThread(new NickNameSuccessToast(this,view));
                 activity.finish();
                 activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
              }
             }else{
               activity.runOnUiThread(new NickNameErrorToast(this,resetResult,view));
             }
         }catch(Exception error){
            activity.runOnUiThread(new NickNameFailToast(this,view));   
         }
    }
}
