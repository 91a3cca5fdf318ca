/*
 * Sends the ID card image held by the Uploading activity to the identity-card recognition endpoint
 * and routes the result. It first refreshes the activity's token when the stored timestamp has
 * expired. It then posts a JSON body built from the activity's base64 image, token and user id. A
 * zero error code with a non-empty image stores the recognized name and number on the activity and
 * opens the success screen. Every other outcome dismisses the toast and posts one of the small
 * message runnables to the UI thread.
 */
package com.ALLEVEX.identity.activity.Certificate;

import android.content.Intent;
import android.os.Bundle;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.activity.SearchPlatformSuccessActivity;

import org.json.JSONObject;

class IdCardRecognizeTask implements Runnable {

    /**
     * The owning screen; run reads its image and user id and overwrites its token, recognizedName
     * and recognizedIdNumber fields.
     */
    final Uploading activity;

    IdCardRecognizeTask(Uploading activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        // 如果token过期，则重新获取token
        if (GetNewToken.timeStampIsExpired(this.activity.getApplicationContext())) {
            String token = GetNewToken.getToken(this.activity.getApplicationContext(), this.activity.userId);
            // A usable reply contains a comma, and only the part before the first comma becomes
            // the token, so "abc,123" gives "abc". A reply without a comma is shown to the user
            // unchanged, and the recognition request is never sent.
            if (token.contains(",")) {
                this.activity.token = token.split(",")[0];
            } else {
                this.activity.dismissToast();
                this.activity.runOnUiThread(new TokenErrorRunnable(this, token));
                return;
            }
        }

        try {
            String url = Config.getInstance().getConfigValue("ip_port")
                    + Config.getInstance().getConfigValue("identityCardAuthenticate");
            // 向请求对象添加键值对
            JSONObject param = new JSONObject();
            param.put("imgContent", this.activity.base64Image);
            param.put("imgType", "jpg");
            // imgLength is the number of characters in the base64 text, not the size of the
            // decoded image bytes.
            param.put("imgLength", this.activity.base64Image.length());
            param.put("type", "1");
            param.put("token", this.activity.token);
            if (this.activity.userId != null && !this.activity.userId.isEmpty()) {
                param.put("userId", this.activity.userId);
            }

            JSONObject resultObj = JsonUtils.postJSON(url, param);

            // 响应含姓名和身份证号，只记录错误码
            LogUtil.e("UPLOADING", resultObj.optString("errorCode"));
            // getString throws when errorCode is missing, which lands in the catch below and shows
            // the generic failure message.
            if (resultObj.getString("errorCode").equals("0")) {
                this.activity.markUploaded();
                JSONObject infoArray = resultObj.getJSONObject("result");
                this.activity.recognizedName = infoArray.getString("realName");
                this.activity.recognizedIdNumber = infoArray.getString("identityCardNumber");
                String bitmap = infoArray.getString("imgContent");
                // Spaces are stripped only for the emptiness test, so an image made only of spaces
                // counts as a failed recognition. The unstripped string is what goes into the
                // bundle.
                String fa = bitmap.replaceAll(" ", "");

                if (fa.equals("")) {
                    this.activity.dismissToast();
                    this.activity.runOnUiThread(new RecognizeFailedRunnable(this));
                } else {
                    this.activity.dismissToast();
                    Intent intent4 = new Intent();
                    intent4.setClass(this.activity, SearchPlatformSuccessActivity.class);
                    intent4.putExtra("source", this.activity.getIntent().getStringExtra("source"));
                    intent4.putExtra("backPrevious", this.activity.getIntent().getStringExtra("backPrevious"));
                    Bundle b = new Bundle();
                    b.putString("name", this.activity.recognizedName);
                    b.putString("id", this.activity.recognizedIdNumber);
                    b.putString("bitmap", bitmap);
                    intent4.putExtra("ocrResult", b);
                    // The submitted base64 image is kept on the application object, where getImg
                    // can read it back.
                    this.activity.app.setImg(this.activity.base64Image);
                    intent4.putExtra("msg", this.activity.getIntent().getBundleExtra("msg"));
                    this.activity.startActivity(intent4);
                    this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    this.activity.finish();
                }

            } else {
                this.activity.dismissToast();
                // The runnable reads errorMessage in its constructor on this thread. A reply
                // without that key therefore throws here and ends in the catch instead.
                this.activity.runOnUiThread(new RecognizeErrorMessageRunnable(this, resultObj));
            }
        } catch (Exception e) {
            this.activity.dismissToast();
            this.activity.runOnUiThread(new RecognizeExceptionRunnable(this));
        }
    }
}
