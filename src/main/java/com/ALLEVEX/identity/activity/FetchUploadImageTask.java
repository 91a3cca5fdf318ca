/*
 * Requests the uploaded image for the document slot chosen in the verification center, then opens
 * the caller's intent. It posts only the user id, with no token. On success it keeps the returned
 * image on both the activity and the application object before navigating. Server errors and
 * exceptions dismiss the progress and post a toast.
 */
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

  FetchUploadImageTask(VerifyCenterActivity activity, Intent intent)
  {
    this.activity = activity;
    this.intent = intent;
  }

  public void run() {
    try {
      // The config key is built from the activity's position plus a trailing "1", so position 4
      // looks up "upload_41".
      String url = Config.getInstance().getConfigValue("ip_port")
          + Config.getInstance().getConfigValue("upload_" + this.activity.position + "1");

      JSONObject request = new JSONObject();

      request.put("userId", this.activity.userId);
      JSONObject response = JsonUtils.postJSON(url, request);

      if (response.getString("errorCode").equals("0"))
      {
        this.activity.uploadedImage = response.getJSONObject("result").getString("img");
        this.activity.app.setImg(this.activity.uploadedImage);

        this.activity.dismissProgress();
        this.activity.startActivity(this.intent);
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        this.activity.finish();
      }
      else
      {
        this.activity.dismissProgress();
        this.activity.runOnUiThread(new UploadImageErrorMessageToast(this, response));
      }
    } catch (Exception e) {
      this.activity.dismissProgress();
      this.activity.runOnUiThread(new UploadImageFailedToast(this));
    }
  }
}
