package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;

import org.json.JSONObject;

class RefreshTimeStampTask
  implements Runnable
{
  final SystemMsgActivity activity;
  private final String timeStamp;

  RefreshTimeStampTask(SystemMsgActivity paramSystemMsgActivity, String paramString)
  {
    this.activity = paramSystemMsgActivity;
    this.timeStamp = paramString;
  }

  public void run() {
    try {
      JSONObject localJSONObject1 = new JSONObject();
      localJSONObject1.put("userId", this.activity.userId);
      localJSONObject1.put("timeStamp", this.timeStamp);

      JSONObject localJSONObject2 = JsonUtils.postJSON("http://server.example:8080/identify/pushMessage/refreshTimeStamp", localJSONObject1);

      LogUtil.e("refreshTimeStamp", "http://server.example:8080/identify/pushMessage/refreshTimeStamp" + localJSONObject1.toString() + localJSONObject2.toString());
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
}
