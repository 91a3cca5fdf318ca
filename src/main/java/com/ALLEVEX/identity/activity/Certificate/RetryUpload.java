package com.ALLEVEX.identity.activity.Certificate;

import android.content.pm.ActivityInfo;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.activity.VerifyCenterActivity;

/**
 * Screen offered after a certificate upload fails. Back and the former button return to the verify
 * center, passing the "source" extra on. The retry button restarts the upload screen with the
 * original "source" and "msg" extras and marks itself as the screen to return to.
 */
public class RetryUpload extends Activity {
    private ImageView retryImage;
    private Bundle savedBundle;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(1);
        this.setContentView(R.layout.upload_retry);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void clickFormer(View v) {
        Intent intent = new Intent();

        intent.putExtra("source", this.getIntent().getStringExtra("source"));
        intent.setClass(this, VerifyCenterActivity.class);
        this.startActivity(intent);

        this.finish();

        this.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_right_out);
    }

    /**
     * Replaces the default back behaviour with the same navigation as clickFormer.
     */
    public void onBackPressed() {
        Intent intent = new Intent();

        intent.putExtra("source", this.getIntent().getStringExtra("source"));
        intent.setClass(this, VerifyCenterActivity.class);
        this.startActivity(intent);

        this.finish();

        this.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_right_out);
    }

    public void clickRetryUpload(View v) {
        Intent data = new Intent(this, Uploading.class);
        data.putExtra("source", this.getIntent().getStringExtra("source"));
        // Passes the original "msg" bundle through unchanged, so the upload screen gets the same
        // title it had before.
        data.putExtra("msg", this.getIntent().getBundleExtra("msg"));
        // Tells Uploading which screen it was opened from.
        data.putExtra("backPrevious", "RetryUpload");
        this.startActivity(data);
        this.overridePendingTransition(R.anim.push_right_in,
                R.anim.push_left_out);
        this.finish();
    }
}
