/*
 * Contact-support screen built on BaseActivity's template. getLayoutId supplies the layout,
 * initViews sets up the title bar and the two text views, and initData makes this activity their
 * click listener. A tap reads the shown phone number or mail address and hands it to a dialer or
 * mail app. Back navigation opens HomeActivity with a marker bundle.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.base.BaseActivity;

/**
 * 联系客服页面
 */
public class ContactCustomServiceActivity extends BaseActivity {
    private TextView phoneView;
    private TextView mailView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_service;
    }

    @Override
    public void initViews() {
        initTitleBar();
        titleText.setText("联系客服");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new CustomServiceClickListener(this));
        phoneView = (TextView) findView(R.id.service_phonenumber);
        mailView = (TextView) findView(R.id.service_mail);
    }

    @Override
    public void initData() {
        phoneView.setOnClickListener(this);
        mailView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both texts are read and trimmed on every click, so stray whitespace does not reach the
        // tel: or mailto: URI.
        String phoneNum = phoneView.getText().toString().trim();
        String mail = mailView.getText().toString().trim();
        switch (v.getId()) {
            case R.id.service_phonenumber:
                //打电话
                callPhone(phoneNum);
                break;

            case R.id.service_mail:
                //发邮件
                sendMail(mail);
                break;

            default:
                break;
        }
    }

    /**
     * 返回按钮处理
     */
    @Override
    public void handleBack() {
        Bundle back = new Bundle();
        // Passes backFrom 2 in a Bundle under the "back" key to the newly opened HomeActivity,
        // then finishes this screen with a slide.
        back.putInt("backFrom", 2);
        openActivityWithBundle(HomeActivity.class, back, "back");
        finish();
        slideInFromLeft();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * 打电话
     */
    public void callPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in. No call is placed, and no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        // resolveActivity returns null when no installed app handles the intent. Skipping
        // startActivity in that case avoids ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * 发送Mail邮件
     */
    public void sendMail(String mail) {
        Uri uri = Uri.parse("mailto:" + mail);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // The intent is started from appContext rather than from this activity.
        // FLAG_ACTIVITY_NEW_TASK lets that start work even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            appContext.startActivity(intent);
        }
    }
}
