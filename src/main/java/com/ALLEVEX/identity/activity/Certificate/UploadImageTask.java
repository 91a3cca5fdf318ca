/*
 * Uploads the Uploading activity's base64 image with its user id to an endpoint chosen by
 * certificate type. On success it opens the Uploaded screen. A non-zero code or a thrown exception
 * dismisses the toast and posts an error runnable to the UI thread.
 */
package com.ALLEVEX.identity.activity.Certificate;

import android.content.Intent;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;

import org.json.JSONObject;

class UploadImageTask implements Runnable {

    final Uploading activity;

    UploadImageTask(Uploading activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        try {
            // The config key is built from certType plus a trailing "0", so a certType of 2 looks
            // up "upload_20". That value is appended to ip_port.
            String url = Config.getInstance().getConfigValue("ip_port")
                    + Config.getInstance().getConfigValue("upload_" + this.activity.certType + "0");
            // 向请求对象添加键值对
            JSONObject param = new JSONObject();
            param.put("userId", this.activity.userId);
            param.put("img", this.activity.base64Image);

            JSONObject resultObj = JsonUtils.postJSON(url, param);

            LogUtil.e("00", resultObj.toString());

            if (resultObj.getString("errorCode").equals("0")) {
                // With a zero error code but no result key, the method ends without dismissing the
                // toast or leaving the screen.
                if (resultObj.has("result")) {
                    this.activity.markUploaded();
                    this.activity.dismissToast();
                    // 跳转到照片(文件)上传成功提示界面
                    Intent intent = new Intent(this.activity, Uploaded.class);
                    intent.putExtra("source", this.activity.getIntent().getStringExtra("source"));
                    // The uploaded image is stored on the application object before the next
                    // screen starts.
                    this.activity.app.setImg(this.activity.base64Image);
                    intent.putExtra("msg", this.activity.getIntent().getBundleExtra("msg"));
                    this.activity.startActivity(intent);
                    this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    this.activity.finish();
                }

            } else {
                this.activity.dismissToast();
                // A reply with no errorMessage makes this constructor throw, which the catch below
                // turns into the generic upload failure.
                this.activity.runOnUiThread(new UploadErrorMessageRunnable(this, resultObj));
            }
        } catch (Exception e) {
            this.activity.dismissToast();
            this.activity.runOnUiThread(new UploadFailedRunnable(this));
        }
    }
}
