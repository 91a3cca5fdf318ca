package com.ALLEVEX.identity.activity;

import android.content.Intent;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;

import org.json.JSONObject;

class FetchUploadImageTask
  implements Runnable
{
  final VerifyCenterActivity activity;
  private final Intent intent;

  FetchUploadImageTask(VerifyCenterActivity paramVerifyCenterActivity, Intent paramIntent)
  {
    this.activity = paramVerifyCenterActivity;
    this.intent = paramIntent;
  }

  public void run() {
    try {
      String str3 = Config.getInstance().getConfigValue("ip_port");
      String str1 = Config.getInstance().getConfigValue("upload_" + this.activity.position + "1");

      String str2 = str3 + str1;

      JSONObject localJSONObject1 = new JSONObject();

      localJSONObject1.put("userId", this.activity.userId);
      JSONObject localJSONObject2 = JsonUtils.postJSON(str2, localJSONObject1);

      if (localJSONObject2.getString("errorCode").equals("0"))
      {
        JSONObject localJSONObject3 = localJSONObject2.getJSONObject("result");
        Intent localIntent = this.intent;
        this.activity.pendingText = localJSONObject3.getString("img");
        this.activity.app.setImg(this.activity.pendingText);

        this.activity.dismissProgress();
        this.activity.startActivity(localIntent);
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        this.activity.finish();
      }
      else
      {
        this.activity.dismissProgress();
        this.activity.runOnUiThread(new UploadImageErrorMessageToast(this, localJSONObject2));
      }
    } catch (Exception localException) {
      this.activity.dismissProgress();
      this.activity.runOnUiThread(new UploadImageFailedToast(this));
    }
  }
}
