/*
 * Shows one piece of verified contact information on a portrait-locked screen. onCreate sets the
 * layout and calls showPhoneInfo. The "type" int in the "msg" bundle selects the content: 1 is a
 * phone number, 2 is education text and 3 is an email address, each shown with the bundle's
 * "title". Phone numbers and email addresses are partly masked before display. Both the back
 * button and clickReadPhoneFormer return to VerifyCenterActivity, passing the incoming "source"
 * extra along.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ALLEVEX.identity.R;

/**
 * ClassName: ReadPhoneActivity
 * Function: (处在认证中心/列表展示手机号认证信息)
 */
public class ReadPhoneActivity extends Activity {
    private TextView messageView, titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_read);
        // 锁定为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showPhoneInfo();
    }
    @SuppressLint("NewApi")
    private void showPhoneInfo() {
        messageView = (TextView) findViewById(R.id.message);
        titleView = (TextView) findViewById(R.id.title);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("msg");
        // A missing bundle, a missing "type" key or a type other than 1 to 3 leaves both views
        // with their layout text.
        if (null != bundle) {
            if (bundle.containsKey("type")) {
                switch (bundle.getInt("type")) {
                    case 1:
                        String phone = bundle.getString("phone");
                        String title = bundle.getString("title");
                        titleView.setText(title);
                        // Keeps characters 0–2 and 7–10, so "13812345678" becomes "138 * * * *
                        // 5678"; the string needs at least 11 characters, and anything past the
                        // eleventh is dropped.
                        messageView.setText(phone.substring(0, 3) + " * * * * " + phone.substring(7, 11));
                        break;
                    case 2:
                        String educationInfo = bundle.getString("edu");
                        String title_edu = bundle.getString("title");
                        titleView.setText(title_edu);
                        messageView.setText(educationInfo);
                        break;
                    case 3:
                        String mail = bundle.getString("email");
                        String title_mail = bundle.getString("title");
                        titleView.setText(title_mail);
                        int at = mail.indexOf("@") < 0 ? mail.length() : mail.indexOf("@");
                        messageView.setText(mail.substring(0, Math.max(0, at - 3)) + " * * * "
                                + mail.substring(at, mail.length()));
                        break;
                }
            }
        }
    }
    /**
     * Uses the same navigation as onBackPressed.
     */
    public void clickReadPhoneFormer(View view) {
        Intent intent = new Intent();
        intent.putExtra("source", getIntent().getStringExtra("source"));
        intent.setClass(ReadPhoneActivity.this, VerifyCenterActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("source", getIntent().getStringExtra("source"));
        intent.setClass(ReadPhoneActivity.this, VerifyCenterActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
}
