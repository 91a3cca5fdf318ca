/*
 * Uploads the activity's chosen avatar on a background thread. It JPEG-encodes owner.uploadBitmap,
 * base64-encodes it and posts it with the user id to the configured endpoint. The result goes back
 * to the activity: success stores the image in preferences and the local database and swaps the
 * displayed head, a server error shows its message, and any exception shows a generic failure.
 * Each toast and view change is posted with runOnUiThread, while dismissUploadDialog is called
 * directly from this thread.
 */
package com.ALLEVEX.identity.activity;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

class AvatarUploadTask implements Runnable {
    final BasicSetActivity owner;

    AvatarUploadTask(BasicSetActivity basicSetActivity) {
        this.owner = basicSetActivity;
    }

    public void run() {
        try {
            // The URL is the configured ip/port value with the image-update path appended
            // directly, so any separator must already be part of one of the two config values.
            String url = new StringBuilder(String.valueOf(Config.getInstance().getConfigValue(BasicSetActivity.ipPortKey))).append(Config.getInstance().getConfigValue(BasicSetActivity.updateImgKey)).toString();
            JSONObject parameter = new JSONObject();
            parameter.put("userId", owner.userId);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Quality 100 keeps full JPEG quality; the bytes are kept on owner.headBytes and
            // encoded again below for the stored preference.
            owner.uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            owner.headBytes = baos.toByteArray();

            String img = Base64.encodeToString(owner.headBytes, Base64.DEFAULT);
            parameter.put("img", img);


            JSONObject res = JsonUtils.postJSON(url, parameter);

            // errorCode is compared as text, so both a string "0" and a numeric 0 count as
            // success.
            if (res.get("errorCode").toString().equals("0")) {
                if (res.has("result")) {
                    SharedPrefsUtils.putValue(owner, Config
                            .getInstance().getConfigValue(BasicSetActivity.userHeadKey),
                            Base64.encodeToString(owner.headBytes,
                                    Base64.DEFAULT));
                    owner.runOnUiThread(new AvatarUploadSuccessRunnable(this));
                    // Store the new head image for the saved account and its other login name
                    owner.dbHelper.updateUserHead((String) owner.savedItems.get(0), img);
                    // Picks the account's other login name: if the first saved item equals the
                    // nickname, the phone is used instead. For example, savedItems[0] "alice" with
                    // nickname "alice" updates the row for the phone too, when that phone is also
                    // saved.
                    String phoneOrNick = owner.user.getNickname();
                    if (((String) owner.savedItems.get(0)).equals(phoneOrNick)) {
                        phoneOrNick = owner.user.getPhone();
                    }
                    if (owner.savedItems.contains(phoneOrNick)) {
                        owner.dbHelper.updateUserHead(phoneOrNick, img);
                    }
                    owner.dismissUploadDialog();
                }
            } else {
                owner.dismissUploadDialog();
                owner.runOnUiThread(new AvatarUploadErrorToast(this, res));
            }
        } catch (Exception e) {
            owner.dismissUploadDialog();
            owner.runOnUiThread(new AvatarUploadFailedToast(this));
        }
    }
}
