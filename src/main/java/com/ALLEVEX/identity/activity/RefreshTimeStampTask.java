/*
 * Reports the given time stamp for the user as JSON to a fixed push message endpoint, then logs
 * the request and response. It is fire-and-forget: the response is not inspected and any exception
 * is only printed, so the caller gets no result.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;

import org.json.JSONObject;

class RefreshTimeStampTask
  implements Runnable
{
  final SystemMsgActivity activity;
  private final String timeStamp;

  RefreshTimeStampTask(SystemMsgActivity activity, String timeStamp)
  {
    this.activity = activity;
    this.timeStamp = timeStamp;
  }

  public void run() {
    try {
      JSONObject request = new JSONObject();
      request.put("userId", this.activity.userId);
      request.put("timeStamp", this.timeStamp);

      JSONObject response = JsonUtils.postJSON("http://server.example:8080/identify/pushMessage/refreshTimeStamp", request);

      LogUtil.e("refreshTimeStamp", "http://server.example:8080/identify/pushMessage/refreshTimeStamp" + request.toString() + response.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
