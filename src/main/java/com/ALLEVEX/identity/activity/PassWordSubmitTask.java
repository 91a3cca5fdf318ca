/*
 * Sends either a registration or a password reset, chosen by whether the activity's typeParams is
 * null, and routes the result. Reset success finishes the earlier screens held in static instance
 * fields, records the phone in the account history and restarts MyLoginActivity on a cleared task.
 * Registration success saves a local User and opens RegisterSuccessActivity. Failures open
 * RegisterFailActivity for registration or post PasswordChangeErrorToast for a reset, and any
 * exception posts RegisterFailToastTask. The loading dialog is dismissed on every path.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.IdCardUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.model.User;

import org.json.JSONObject;

import java.util.ArrayList;

class PassWordSubmitTask implements Runnable {
  final PassWordSetActivity activity;
  private final String code;
  
    PassWordSubmitTask(PassWordSetActivity passWordSetActivity,String verifycode) {
        this.activity = passWordSetActivity;
        code = verifycode;
    }
    
    public void run(){
        try {
         String key = PassWordSetActivity.registerKey;
         // A non-null typeParams switches the endpoint key to forgetPassword and the payload to
         // the reset fields.
         if(activity.typeParams != null){
         key = "forgetPassword";
         }
         String url = Config.getInstance().getConfigValue(PassWordSetActivity.ipPortKey);
         String register_url = new StringBuilder(String.valueOf(url)).append(Config.getInstance().getConfigValue(key)).toString();
         final JSONObject jsondata = new JSONObject();
        
         if(activity.typeParams == null){
         jsondata.put("mobileNumber", activity.phone);
         jsondata.put("identityCardNumber", activity.idCode);
         jsondata.put("realName", activity.name);
         jsondata.put("code", code);
         jsondata.put("password", activity.password);
         // phoneType joins the SDK level, device model and versionName resource with spaces; for
         // example, level 28 gives text starting with "28 ".
         jsondata.put("phoneType", new StringBuilder(String.valueOf(Util.getSDKLevel())).append(" ").append(Build.MODEL).append(" ").append(this.activity.getResources().getString(R.string.versionName)).toString());   
         }else{
         jsondata.put("telephone", activity.phone);
         jsondata.put("random", activity.randomCode);
         jsondata.put("wantedPWD", activity.password);
         jsondata.put("confirmPWD", activity.password);
         }
         JSONObject resultdata = JsonUtils.postJSON(register_url, jsondata);
         if(resultdata != null && resultdata.get("errorCode").toString().equals("0")){
          if(activity.typeParams != null){
              // In reset mode result must be a boolean: false posts RegisterFailToastTask, and a
              // non-boolean throws into the catch.
              if(resultdata.getBoolean("result")){
               // These static instance fields must refer to live activities; a null one throws
               // into the catch before any navigation.
               RegisterActivity.instance.finish();
               if(activity.disputeParams != null){
               IdentifyActivity.instance.finish();
               RegisterDisputeTipsActivity.instance.finish();
               }
               Intent intent = new Intent(this.activity, MyLoginActivity.class);
               // NEW_TASK with CLEAR_TASK drops the whole back stack, so the login screen starts
               // as the only activity.
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
               if(activity.getIntent().hasExtra("banner")){
                ArrayList<String> banner = activity.getIntent().getStringArrayListExtra("banner");
                intent.putExtra("banner", banner);
               }
               // A phone already in the history only has its time updated; a new one is inserted
               // with an empty avatar.
               if(activity.accountList.contains(activity.phone)){
                   activity.dbHelper.updateUserTime(activity.phone);
               }else{
                   activity.dbHelper.insertUser(activity.phone,"");
               }
               activity.dismissLoadingDialog();
               activity.runOnUiThread(new PasswordChangeSuccessToast(this));
               // dispute is forwarded even when disputeParams is null.
               intent.putExtra("dispute", activity.disputeParams);
               activity.startActivity(intent);
               activity.finish();
               activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);     
              }else{
               activity.dismissLoadingDialog();
               activity.runOnUiThread(new RegisterFailToastTask(this));
              }
          }else{
         // Registration returns the assigned identityNumber, which is stored through setNickname
         // with the same User field mapping LoginTask uses, and the User is saved under the phone
         // number.
         String identityNumber = resultdata.getJSONObject("result").getString("identityNumber");
         User user = new User();
         user.setNickname(identityNumber);
         user.setPhone(activity.phone);
         user.setRealName(activity.idCode);
         // Gender comes from the ID card number and is kept on the activity and passed on in the
         // bundle.
         final String sex = IdCardUtils.getGenderByIdCard(activity.idCode);
         activity.sex = sex;
         user.setGender(sex);
         user.setNation(activity.name);
         user.setAvatar(activity.password);
         SharedPrefsUtils.putObject(activity,activity.phone,user);

         activity.dismissLoadingDialog();
         IdentifyActivity.instance.finish();
         RegisterActivity.instance.finish();
         Intent intent = new Intent();
         intent.setClass(activity,RegisterSuccessActivity.class);
         // All the values go under the single params extra.
         Bundle bundle = new Bundle();
         bundle.putString("sex",sex);
         bundle.putString("name", activity.name);
         bundle.putString("id", identityNumber);
         bundle.putString("phone", activity.phone);
         bundle.putString("password", activity.password);
         intent.putExtra("params", bundle);
         activity.startActivity(intent);
         activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
         activity.finish();
          }
         }else{
             activity.dismissLoadingDialog();
             // Registration failure replaces the flow with RegisterFailActivity carrying
             // errorMessage; reset failure stays on this screen and only shows a toast.
             if(activity.typeParams == null){
                 IdentifyActivity.instance.finish();
                 RegisterActivity.instance.finish();
          Intent intent = new Intent(activity,RegisterFailActivity.class);
          intent.putExtra("failReason", resultdata.getString("errorMessage"));
          activity.startActivity(intent);
          activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
          activity.finish();
             }else{
              activity.runOnUiThread(new PasswordChangeErrorToast(this,resultdata));
             }
         }
        }catch(Exception error){
        // Any exception in either mode, including a JSON parsing error, ends in
        // RegisterFailToastTask.
        activity.dismissLoadingDialog();
        activity.runOnUiThread(new RegisterFailToastTask(this));
        }
        
    }
}
