/*
 * Shows the about screen, with links to the feature introduction and the terms page, a version
 * check, and an update indicator read from a stored preference. initViews reads the update flag
 * and creates an UpdateManager, and initData routes clicks on the three items back to this
 * activity's onClick. The leaving flag is set before each in-app navigation. It lets onStop tell a
 * move to another screen apart from the app going to the background, and only in the background
 * case is a download notification shown. onRestart and onDestroy cancel that notification.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.Utils.UpdateManager;
import com.ALLEVEX.identity.base.BaseActivity;

@SuppressLint("NewApi")
public class AboutActivity extends BaseActivity {

	private ImageView updateAboutIcon, updateForwardIcon;
	private RelativeLayout instructionsLayout;
	RelativeLayout versionUpdateLayout;
	private TextView policyText;

	/**
	 * Read once in initViews; it drives both the icon choice and whether onStop shows the
	 * notification.
	 */
	boolean hasUpdate;
	UpdateManager updateManager;

	/**
	 * True once this screen navigates elsewhere, so onStop does not post a notification for an
	 * intentional exit.
	 */
	private boolean leaving;

	@Override
	public int getLayoutId() {
		return R.layout.about;
	}

	@Override
	public void initViews() {
		initTitleBar();
		titleText.setText("关于身份通");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new AboutClickListener(this));
		updateAboutIcon = (ImageView) findViewById(R.id.update_about);
		updateForwardIcon = (ImageView) findViewById(R.id.update_forward);
		instructionsLayout = (RelativeLayout) findViewById(R.id.instructions);
		versionUpdateLayout = (RelativeLayout) findViewById(R.id.versionUpdate);
		policyText = (TextView) findViewById(R.id.policy);
		// The preference name is itself looked up through Config, and the flag defaults to false
		// when nothing is stored.
		hasUpdate = SharedPrefsUtils.getValue(appContext,
				Config.getInstance().getConfigValue("update_if"), false);
		if (!hasUpdate) {
			// INVISIBLE rather than GONE keeps the icon's space, so the forward arrow does not
			// shift position.
			updateAboutIcon.setVisibility(View.INVISIBLE);
			updateForwardIcon.setVisibility(View.VISIBLE);
		}
		updateManager = new UpdateManager(this);
	}

	@Override
	public void initData() {
		instructionsLayout.setOnClickListener(this);
		versionUpdateLayout.setOnClickListener(this);
		policyText.setOnClickListener(this);
	}

	@Override
	public void handleBack() {
		// Must be set before finish() so that the onStop that follows skips the notification.
		leaving = true;
		Bundle extras = new Bundle();
		// The return target receives backFrom 2 inside a Bundle stored under the "back" extra, not
		// as a flat extra.
		extras.putInt("backFrom", 2);
		openActivityWithBundle(HomeActivity.class, extras, "back");
		slideInFromLeft();
		finish();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.instructions:
			leaving = true;
			openActivity(FunctionIntroduceActivity.class);
			slideInFromRight();
			finish();
			break;

		case R.id.versionUpdate:
			if (HttpClientUtils.isConnect(appContext)) {
				// Disabled before the task starts so repeated taps cannot queue several checks;
				// when offline the tap does nothing.
				versionUpdateLayout.setClickable(false);
				SharedPrefsUtils.putValue(appContext, Config.getInstance()
						.getConfigValue("update_guide"), false);
				checkUpdate();
			}
			break;

		case R.id.policy:
			leaving = true;
			openActivity(TermsAndPolicyActivity.class);
			slideInFromRight();
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	private void checkUpdate() {
		// The check runs on the shared thread pool, off the UI thread.
		ThreadPoolUtils.execute(new VersionCheckTask(this));
	}

	@Override
	protected void onStop() {
		// The notification appears only when the user left by backgrounding the app and an update
		// is known, and it starts at progress 0.
		if (!leaving) {
			if (hasUpdate) {
				updateManager.showNotificationProgress(0);
			}
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		// 取消通知栏下载进度显示
		updateManager.cancelNotification();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		updateManager.cancelNotification();
		super.onDestroy();
	}

}
