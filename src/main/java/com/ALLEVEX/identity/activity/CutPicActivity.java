/*
 * Lets the user cut a circular head picture. On confirm, the CirclView's selected circle goes
 * through Util.bigBitmap and is stored under the configured head file name in the photo directory.
 * Cancel, back and confirm all start BasicSetActivity and finish this screen with the same slide
 * animation; only confirm adds a "send" extra set to true. After the views are bound, loading is
 * deferred by posting CutPicLoadTask 30 ms later.
 */
package com.ALLEVEX.identity.activity;

import android.content.pm.ActivityInfo;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.widget.CirclView;

import java.io.File;

/**
 * FileName : CutPicActivity.java
 */
@SuppressLint("NewApi")
public class CutPicActivity extends Activity {
    private static Config config = Config.getInstance();
    private static String photoDir = config.getConfigValue("photo_dir");
    private static String headName = config.getConfigValue("head_name");
    private TextView okButton;
    private TextView cancelButton;
    CirclView circleView;
    String cachedPath;
    boolean sent = false;
    private String headPath;
    private String path = "";

    static {
        // Falls back to a default directory and head file name when the config has none, and
        // creates the directory tree at class load if it is absent.
        if (photoDir == null || photoDir.isEmpty()) {
            photoDir = "/sdcard/ID_5/pic";
        }
        if (headName == null || headName.isEmpty()) {
            headName = "head.jpg";
        }
        File photoDirFile = new File(photoDir);
        if (!photoDirFile.exists()) {
            photoDirFile.mkdirs();
        }
    }


    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        // Feature id 1 is Window.FEATURE_NO_TITLE, which CropActivity requests by name. Window
        // features must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.cut_circle_pic);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        bindViews();
        // The Handler binds to the main looper, so CutPicLoadTask runs on the UI thread after
        // onCreate has returned.
        new Handler().postDelayed(new CutPicLoadTask(this), 30);
    }

    public void clickCutCancel(View view) {
        Intent intent = new Intent(this, BasicSetActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Same route as the cancel button: a fresh BasicSetActivity without the "send" extra.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, BasicSetActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void clickCutOk(View view) {
        Bitmap bitmap = circleView.getCircleBitmap(); // 拿到选取的圆形图片
        // A null circle skips saving but still goes on to navigate back.
        if (bitmap != null) {
            bitmap = Util.bigBitmap(100, bitmap, 0);
            Util.storeImageToSDCARD(bitmap, headName, photoDir);
        }
        Intent intent = new Intent(this, BasicSetActivity.class);
        // The "send" flag is set even when no bitmap was stored.
        intent.putExtra("send", true);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    private void bindViews() {
        circleView = (CirclView) findViewById(R.id.circl);
        okButton = (TextView) findViewById(R.id.cutOk);
        cancelButton = (TextView) findViewById(R.id.cutCancel);
    }
}
